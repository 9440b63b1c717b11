/*
 * Turns an engine JSON document into the configuration string for the proxy engine, keeping only
 * allow-listed top-level sections. buildXrayConfig checks each outbound's protocol and options,
 * then scans the routing rules and the whole document for rejected keys. It rebuilds inbounds so
 * that only bare tun inbounds survive, or adds a default one, and then writes env and log sections
 * from EngineConfig. A rejection comes back in one of two ways. An unparsable document, a
 * disallowed protocol or an ambiguous field lookup throws IllegalArgumentException, while the
 * other rejected settings are logged and give null. findFieldValue, getObjectList and
 * containsKeyDeep are the lookup helpers it builds on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XrayConfigs {

    /**
     * Top-level sections that are kept. Any other key, including a caller-supplied log or env, is
     * removed before those two are written below.
     */
    public static final Set topLevelKeys = SetsKt.setOf(new String[]{"dns", "routing", "inbounds", "outbounds", "policy", "observatory", "burstObservatory"});

    /**
     * Accepted outbound protocols. Anything else, including a missing protocol, makes
     * buildXrayConfig throw.
     */
    public static final Set outboundProtocols = SetsKt.setOf(new String[]{"vless", "hysteria", "wireguard", "freedom", "blackhole", "dns", "loopback"});

    /**
     * Matches all keys of json against a KeyPredicate built from fieldName with mode 1, so the
     * matching rule is the predicate's own. More than one matching key throws
     * IllegalArgumentException naming the field; no match gives null.
     */
    public static Object findFieldValue(String fieldName, JSONObject json) {
        String key;
        List matches = SequencesKt.toList(
                SequencesKt.filter(SequencesKt.asSequence(json.keys()), new KeyPredicate(fieldName, 1))
        );
        if (matches.size() > 1) {
            throw new IllegalArgumentException("поле " + fieldName + " задано дважды");
        }
        key = matches.isEmpty() ? null : (String) matches.get(0);
        return key != null ? json.opt(key) : null;
    }

    public static String buildXrayConfig(String engineJson, EngineConfig config) throws JSONException {
        JSONObject onlyAllowed;
        try {
            // A parse failure is rethrown as IllegalArgumentException, with the JSONException kept
            // as its cause.
            onlyAllowed = new JSONObject(engineJson);
        } catch (JSONException jex) {
            throw new IllegalArgumentException("конфигурация движка — не объект JSON", jex);
        }

        // The keys are copied into a list first, because removing entries while walking keys()
        // would change the object during iteration.
        List keys = SequencesKt.toList(
                SequencesKt.asSequence(onlyAllowed.keys())
        );

        for (String k : (List<String>) keys) {
            if (!topLevelKeys.contains(k)) {
                onlyAllowed.remove(k);
            }
        }

        // A missing or non-array outbounds section skips all the outbound checks.
        JSONArray rawOutbounds = onlyAllowed.optJSONArray("outbounds");
        if (rawOutbounds != null) {
            int count = rawOutbounds.length();
            for (int i = 0; i < count; i++) {
                JSONObject ob = rawOutbounds.optJSONObject(i);
                // A single non-object entry is reported and rejects the whole config with null.
                if (ob == null) {
                    ErrorLog.report("выход №" + i + " — не объект");
                    return null;
                }

                // Builds a label for the messages. For example, index 2 with tag "proxy" gives
                // "выход №2 (proxy)"; the tag is cut to 32 characters.
                StringBuilder tagPart = new StringBuilder();
                tagPart.append("выход №");
                tagPart.append(i);
                tagPart.append(" (");
                tagPart.append(StringsKt.take(ob.optString("tag"), 32));
                tagPart.append(")");
                String label = tagPart.toString();

                Object rawProtocol = findFieldValue("protocol", ob);
                // A missing or non-string protocol becomes the empty string, which is not in the
                // accepted set and therefore throws.
                String protocol = rawProtocol instanceof String ? (String) rawProtocol : null;
                if (protocol == null) {
                    protocol = "";
                }
                if (!outboundProtocols.contains(protocol)) {
                    label = label + ": протокол " + StringsKt.take(protocol, 32) + " не принимаем";
                    throw new IllegalArgumentException(label);
                }

                Object rawSettings = findFieldValue("settings", ob);
                // settings is null when absent or not an object. The redirect, reverse, vnext and
                // isClient checks below then find nothing.
                JSONObject settings = rawSettings instanceof JSONObject ? (JSONObject) rawSettings : null;

                if (protocol.equals("freedom") && (settings == null ? null : findFieldValue("redirect", settings)) != null) {
                    Logger.log(label + ": freedom с redirect не принимаем");
                    return null;
                }

                // Users from every vnext entry are flattened into one list. getObjectList drops
                // any non-object entries.
                List vnextList = settings != null ? getObjectList("vnext", settings) : null;
                if (vnextList == null) {
                    vnextList = CollectionsKt.emptyList();
                }

                ArrayList<JSONObject> usersFlat = new ArrayList<>();
                for (JSONObject vn : (List<JSONObject>) vnextList) {
                    List<JSONObject> us = getObjectList("users", vn);
                    CollectionsKt.addAll(usersFlat, us);
                }

                if (protocol.equals("vless")) {
                    // vless is rejected when reverse appears either in settings or in any user
                    // under any vnext.
                    if ((settings == null ? null : findFieldValue("reverse", settings)) != null) {
                        Logger.log(label + ": vless с reverse не принимаем");
                        return null;
                    }

                    if (!usersFlat.isEmpty()) {
                        for (JSONObject user : usersFlat) {
                            if (findFieldValue("reverse", user) != null) {
                                Logger.log(label + ": vless с reverse не принимаем");
                                return null;
                            }
                        }
                    }
                }

                Object isClientField = settings != null ? findFieldValue("isClient", settings) : null;
                // wireguard passes when isClient is absent or exactly Boolean.TRUE. A value of
                // false, or the string "true", gives null.
                if (protocol.equals("wireguard") && isClientField != null && !isClientField.equals(Boolean.TRUE)) {
                    Logger.log(label + ": wireguard не клиентом не принимаем");
                    return null;
                }
            }
        }

        // This loop scans only routing.rules; a webhook key elsewhere in routing is not checked
        // here.
        JSONObject routingObj = onlyAllowed.optJSONObject("routing");
        Object rawRules = routingObj != null ? findFieldValue("rules", routingObj) : null;
        JSONArray rulesArray = rawRules instanceof JSONArray ? (JSONArray) rawRules : null;
        if (rulesArray != null) {
            int n = rulesArray.length();
            for (int i = 0; i < n; i++) {
                Object ruleElem = rulesArray.opt(i);
                // Each rule is searched recursively, so a webhook key nested at any depth rejects
                // the config. containsKeyDeep matches keys that contain the needle, ignoring case.
                if (containsKeyDeep(ruleElem, "webhook")) {
                    Logger.log("правило маршрута №" + i + " с webhook не принимаем");
                    return null;
                }
            }
        }

        // The whole filtered document is searched. masterKeyLog anywhere, in any letter case or as
        // part of a longer key, rejects it.
        if (containsKeyDeep(onlyAllowed, "masterKeyLog")) {
            ErrorLog.report("masterKeyLog не принимаем");
            return null;
        }

        // Inbounds are rebuilt from scratch. Only objects whose protocol equals "tun" and that set
        // neither port nor listen are kept, in their original order.
        JSONArray cleanInbounds = new JSONArray();
        JSONArray origInbounds = onlyAllowed.optJSONArray("inbounds");
        if (origInbounds == null) {
            origInbounds = new JSONArray();
        }
        int inCount = origInbounds.length();
        for (int i = 0; i < inCount; i++) {
            // Non-object entries are dropped without a message.
            JSONObject inObj = origInbounds.optJSONObject(i);
            if (inObj != null) {
                // An ambiguous field lookup drops only this inbound instead of failing the whole
                // config.
                try {
                    Object proto = findFieldValue("protocol", inObj);
                    if (Intrinsics.areEqual(proto, "tun")) {
                        if (findFieldValue("port", inObj) != null) {
                        } else if (findFieldValue("listen", inObj) != null) {
                        } else {
                            cleanInbounds.put(inObj);
                        }
                        // if any of these checks exist, skip adding
                    } else {
                        continue;
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        }

        // When no inbound was kept, a default tun inbound is added, named xray0, with the
        // configured MTU and sniffing for http, tls and quic.
        if (cleanInbounds.length() == 0) {
            int mtu = config.mtu;
            JSONObject settingsObj = new JSONObject().put("name", "xray0").put("mtu", mtu);
            JSONObject sniffingObj = new JSONObject()
                    .put("enabled", true)
                    .put("routeOnly", false)
                    .put("destOverride", new JSONArray().put("http").put("tls").put("quic"));
            JSONObject tunInbound = new JSONObject()
                    .put("tag", "tun")
                    .put("protocol", "tun")
                    .put("settings", settingsObj)
                    .put("sniffing", sniffingObj);
            cleanInbounds.put(tunInbound);
        }
        // Replaces the original inbounds, so dropped entries never reach the output.
        onlyAllowed.put("inbounds", cleanInbounds);

        // The tun file descriptor is written as a string; for example, fd 42 becomes "42".
        JSONObject env = new JSONObject()
                .put("xray.tun.fd", String.valueOf(config.tunFd))
                .put("xray.location.asset", config.assetPath);
        onlyAllowed.put("env", env);

        JSONObject logObj;
        // With an error path, warnings go to that file and access logging is off. Without one,
        // logging is turned off entirely.
        String errorLog = config.errorPath;
        if (errorLog != null) {
            logObj = new JSONObject()
                    .put("loglevel", "warning")
                    .put("access", "none")
                    .put("error", errorLog);
            if (logObj == null) {
                logObj = new JSONObject().put("loglevel", "none").put("access", "none");
            }
        }
        else {
            logObj = new JSONObject().put("loglevel", "none").put("access", "none");
        }
        onlyAllowed.put("log", logObj);

        // Serialises the filtered object. Every null return above marks a rejected config.
        return onlyAllowed.toString();
    }

    /**
     * Depth-first search for a key containing needle, ignoring case. An object returns true at its
     * first matching key and otherwise recurses into each value. An array recurses into each
     * element, and a scalar gives false. For example, {"a":[{"WebHookUrl":1}]} with "webhook" is
     * found through the key of the array's element.
     */
    public static boolean containsKeyDeep(Object node, String needle) {
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            Sequence keys = SequencesKt.asSequence(obj.keys());
            for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
                String k = (String) keyIterator.next();
                if (!StringsKt.contains(k, needle, true)) {
                    if (containsKeyDeep(obj.opt(k), needle)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
        else if (node instanceof JSONArray) {
            JSONArray arr = (JSONArray) node;
            // Elements are tested by index from 0 up to length minus 1, stopping at the first hit.
            IntRange indices = RangesKt.until(0, arr.length());
            boolean anyDeep = false;
            IntIterator indexIterator = indices.iterator();
            while (indexIterator.hasNext()) {
                if (containsKeyDeep(arr.opt(indexIterator.nextInt()), needle)) {
                    anyDeep = true;
                    break;
                }
            }
            return anyDeep;
        }
        else {
            return false;
        }
    }

    /**
     * Non-object array entries are skipped. A missing or non-array field gives the shared empty
     * list, which callers should not modify.
     */
    public static List getObjectList(String fieldName, JSONObject source) {
        // An ambiguous field makes findFieldValue throw, and the exception propagates to the
        // caller.
        Object raw = findFieldValue(fieldName, source);
        JSONArray jsonArr = raw instanceof JSONArray ? (JSONArray) raw : null;
        if (jsonArr == null) {
            return CollectionsKt.emptyList();
        }
        IntRange range = RangesKt.until(0, jsonArr.length());
        ArrayList<JSONObject> out = new ArrayList<>();
        IntIterator indexIterator = range.iterator();
        while (indexIterator.hasNext()) {
            JSONObject item = jsonArr.optJSONObject(indexIterator.nextInt());
            if (item != null) {
                out.add(item);
            }
        }
        return out;
    }
}
