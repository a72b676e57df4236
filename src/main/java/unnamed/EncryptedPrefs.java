/*
 * The offline registration waiting to be sent to the server. Its JSON, password included, is kept
 * in the pending-registration preferences only encrypted with AES-GCM under a key of the device's
 * AndroidKeyStore, so the key never leaves the keystore.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.OfflineActivity;
import pl.dralelin.mobile.sync.SyncWorker;

public final class EncryptedPrefs {
    /**
     * Alias of the keystore key that encrypts the payload; a payload saved under one alias cannot
     * be decrypted after the alias changes.
     */
    public static final String KEY_ALIAS = "dralelin_offline_registration";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("dralelin_pending_registration", Context.MODE_PRIVATE);
    }

    /**
     * Overwrites any earlier payload, so only the latest offline registration waits for the
     * server.
     */
    public static void saveAccount(OfflineActivity activity, String username, String email, String password, String farmName, String ownerName, String locality) throws Exception {
        byte[] payload = new JSONObject()
                .put("username", username)
                .put("email", email)
                .put("password", password)
                .put("farm_name", farmName)
                .put("owner_name", ownerName)
                .put("locality", locality)
                .toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher picks a fresh random one for each save; the IV is read
        // back afterwards and stored with the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(payload);
        // Stored as one Base64 value: IV length, IV, then ciphertext with its tag.
        ByteBuffer stored = ByteBuffer.allocate(1 + iv.length + encrypted.length).put((byte) iv.length).put(iv).put(encrypted);
        // Clearing last_error makes the status line show the waiting message again instead of the
        // server's previous refusal of older data.
        getPreferences(activity).edit().putString("encrypted_payload", Base64.encodeToString(stored.array(), Base64.NO_WRAP)).remove("last_error").apply();
    }

    /**
     * Expects a payload written by saveAccount and reverses its layout, with the first byte giving
     * the IV length.
     */
    public static JSONObject readPayload(Context context) throws Exception {
        ByteBuffer stored = ByteBuffer.wrap(Base64.decode(getPreferences(context).getString("encrypted_payload", null), Base64.NO_WRAP));
        // The length byte comes first, so the IV and then the rest can be sliced off in order;
        // everything after the IV is ciphertext plus tag.
        byte[] iv = new byte[stored.get()];
        stored.get(iv);
        byte[] encrypted = new byte[stored.remaining()];
        stored.get(encrypted);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag length must match the one used when encrypting. If the stored bytes were
        // altered, doFinal fails authentication and throws.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, iv));
        return new JSONObject(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
    }

    /** The registration key, created in the AndroidKeyStore on first use. */
    public static SecretKey secretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore must be loaded before use; null means no load parameters.
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key is limited to GCM without padding, so any other cipher transformation is
            // rejected for it.
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            return generator.generateKey();
        }
        // Keystore keys carry no password, so null is passed.
        return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
    }

    /** Background sync every 15 minutes while the signed-in page has offline sync on. */
    public static void enableSync(MainActivity activity) {
        // The interval 15 * 60 * 1000 gives 900000 ms, and the work runs only with a connected
        // network.
        WorkManagerImpl.getInstance(activity).enqueue("dralelin-mobile-sync", SyncWorker.class, 15 * 60 * 1000L, NetworkType.CONNECTED);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
