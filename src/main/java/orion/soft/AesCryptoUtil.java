/*
 * Converts strings to hex-encoded AES ciphertext and back. Each key string is hashed with MD5 into
 * a 16-byte AES key, the text bytes go through the provider's default AES cipher, and the output
 * is written as two hex digits per byte. Every public string method catches any exception and
 * returns an empty string, so callers cannot tell a failure from empty output.
 */
package orion.soft;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.socket.resources.SocketStrings;

public abstract class AesCryptoUtil {
   /**
    * Uses a fixed key constant from WLRnaD; the text is turned into bytes with the platform
    * default charset.
    */
   public static String encryptWithDefaultKey(String text) {
      try {
         return bytesToHex(encryptBytes(deriveAesKey(WLRnaD.KHptESSOv.getBytes()), text.getBytes()));
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Takes the hex form written by bytesToHex and decrypts it with a key derived from a fixed
    * literal; a wrong key or damaged data makes it return an empty string.
    */
   public static String decryptWithDefaultKey(String hex) {
      try {
         String decrypted = new String(decryptBytes(deriveAesKey("DECRYPTION_KEY_PLACEHOLDER".getBytes()), hexToBytes(hex)));
         return decrypted;
      } catch (Exception e) {
         return "";
      }
   }

   public static String encryptWithKey(String keyText, String text) {
      try {
         return bytesToHex(encryptBytes(deriveAesKey(keyText.getBytes()), text.getBytes()));
      } catch (Exception e) {
         return "";
      }
   }

   // Appends the two hex digits of a byte, high nibble first
   public static void appendHexByte(StringBuffer buf, byte b) {
      String hexDigits = SocketStrings.hexDigits;
      // The shift comes before the mask, so a negative byte such as -91 (0xA5) still gives indexes
      // 10 and then 5 into the digit table.
      buf.append(hexDigits.charAt(0xf & b >> 4));
      buf.append(hexDigits.charAt(0xf & b));
   }

   public static byte[] decryptBytes(byte[] keyBytes, byte[] data)
           throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
      // "AES" alone leaves mode and padding to the provider defaults; encryptBytes asks for the
      // same transformation, so the two match.
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      return cipher.doFinal(data);
   }

   public static byte[] encryptBytes(byte[] keyBytes, byte[] data)
           throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return cipher.doFinal(data);
   }

   public static byte[] deriveAesKey(byte[] keyBytes) throws NoSuchAlgorithmException {
      // MD5 always yields 16 bytes, so any key string becomes an AES-128 key; the SecretKeySpec
      // round trip returns those same bytes.
      byte[] hashedKey = MessageDigest.getInstance("MD5").digest(keyBytes);
      SecretKey aesKey = new SecretKeySpec(hashedKey, "AES");
      return aesKey.getEncoded();
   }

   public static byte[] hexToBytes(String hexStr) {
      // Reads two characters per byte, so an odd final character is ignored and a non-hex pair
      // throws NumberFormatException. Values above 127 wrap through the cast, e.g. "ff" is 255 and
      // is stored as -1.
      int byteLen = hexStr.length() / 2;
      byte[] bytes = new byte[byteLen];

      for (int i = 0; i < byteLen; ++i) {
         int idx = i * 2;
         String hex = hexStr.substring(idx, idx + 2);
         Integer num = Integer.valueOf(hex, 16);
         int intVal = num;
         byte byteVal = (byte) intVal;
         bytes[i] = byteVal;
      }

      return bytes;
   }

   public static String bytesToHex(byte[] bytes) {
      // Null gives an empty string; otherwise the output is always twice as long as the input.
      if (bytes == null) {
         return "";
      } else {
         StringBuffer buf = new StringBuffer(bytes.length * 2);

         for (int i = 0; i < bytes.length; ++i) {
            appendHexByte(buf, bytes[i]);
         }

         return buf.toString();
      }
   }
}
