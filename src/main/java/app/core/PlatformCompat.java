/*
 * Static one-line wrappers around Android APIs added in API 26. They read colour components,
 * abandon audio focus with a request object, set a Configuration's colorMode and create
 * AudioFocusRequest builders. Callers must be on a device at that level or higher.
 */
package app.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class PlatformCompat {

   public static void placeholder() {}

   /**
    * Index 0 is red only when the Color's space is RGB; in another model it is that model's first
    * component.
    */
   public static float getRed(Color color) {
      return color.getComponent(0);
   }

   public static float getGreen(Color color) {
      return color.getComponent(1);
   }

   public static float getBlue(Color color) {
      return color.getComponent(2);
   }

   public static void abandonFocus(AudioManager manager, AudioFocusRequest request) {
      manager.abandonAudioFocusRequest(request);
   }

   public static void setColorMode(Configuration config, int colorMode) {
      config.colorMode = colorMode;
   }

   public static AudioFocusRequest.Builder builderForFocusGain(int focusGain) {
      return new AudioFocusRequest.Builder(focusGain);
   }

   public static AudioFocusRequest.Builder builderFrom(AudioFocusRequest request) {
      return new AudioFocusRequest.Builder(request);
   }
}
