/*
 * Function0 that builds a session through SessionFactory. It takes the operating mode from the
 * current config when mode availability reports support. Without that support, or without a
 * config, the mode is 0 and the config passed is null. The two option maps from the session state
 * are passed along unchanged.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class OperatingModeProvider implements Function0<Object> {
   public final SessionState state;
   public final SessionFactory factory;
   public final SessionSettings config;

   public OperatingModeProvider(SessionState state, SessionFactory factory, SessionSettings config) {
      this.state = state;
      this.factory = factory;
      this.config = config;
   }

   @Override
   public final Object invoke() {
      SessionState state = this.state;

      OperatingConfig selectedConfig;
      // The current config is read only when modes are supported, so an unsupported session never
      // touches it.
      selectedConfig = ((ModeAvailability)state.modeAvailability.getValue()).isSupported() ? (OperatingConfig)state.currentConfig.getValue() : null;

      int operatingMode;
      if (selectedConfig != null) {
         // Modes 0 and 1 map to themselves. Any other value, such as 3, is passed on as a custom
         // mode.
         int mode = selectedConfig.operatingMode;
         operatingMode = 1;
         if (mode != 1) {
            if (mode != 0) {
               if (mode == 0 || mode == 1) {
                  Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                  ErrorLog.report("kotlin.Unit");
                  return null;
               }
               operatingMode = mode;
            } else {
               operatingMode = 0;
            }
         }
      } else {
         operatingMode = 0;
      }

      Map pluggableTransports = (Map)state.primaryOptions.getValue();
      Map transportAccess = (Map)state.secondaryOptions.getValue();

      // The false and null arguments are fixed for every call. Only the mode, config, settings and
      // maps vary.
      return this.factory.create(operatingMode, selectedConfig, false, this.config, null, pluggableTransports, transportAccess);
   }

}
