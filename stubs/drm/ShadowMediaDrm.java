/*
 * Stand-in for the device's DRM under Robolectric, which has no MediaDrm shadow of its own:
 * answers the device's unique id, made from the device's build identity, so the same device
 * always gives the same id. Registered in robolectric.properties.
 */
package drm;

import android.media.MediaDrm;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) throws NoSuchAlgorithmException {
        if (!MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(propertyName)) {
            return new byte[0];
        }
        String device = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        return MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
    }
}
