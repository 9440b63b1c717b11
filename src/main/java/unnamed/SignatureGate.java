package unnamed;

import java.util.regex.Pattern;

/** Whether a signing-certificate pin can be checked at all: a SHA-256 digest in lower-case hex. */
public final class SignatureGate {
    public static final SignatureGate current = new SignatureGate();
    private static final Pattern SHA256_HEX = Pattern.compile("[0-9a-f]{64}");

    private SignatureGate() {
    }

    public boolean accepts(String pin) {
        // Exactly 64 lower-case hex digits, that is 32 bytes. Upper case, colons or a null pin
        // fail.
        return pin != null && SHA256_HEX.matcher(pin).matches();
    }
}
