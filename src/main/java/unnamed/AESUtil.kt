/*
 * Encrypts and decrypts strings with AES under a caller-supplied raw key, producing and accepting
 * Base64 text. The String overloads use the key's UTF-8 bytes and the ByteArray overloads use the
 * bytes as given. No IV is supplied, so the same data and key give the same output, which Keychain
 * relies on when it uses an encrypted user name as a storage key.
 */
package unnamed

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal object AESUtil {
    private const val ALGORITHM = "AES"

    // Перегруженный метод с использованием ключа в виде String
    fun encrypt(data: String, key: String): String {
        // SecretKeySpec accepts any non-empty key, but cipher.init throws unless the key is 16, 24
        // or 32 bytes.
        val secretKey = SecretKeySpec(key.toByteArray(), ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encryptedBytes = cipher.doFinal(data.toByteArray())
        // Base64.DEFAULT wraps long output and ends it with a newline, and the DEFAULT decode in
        // decrypt accepts that form.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    fun decrypt(encrypted: String?, key: String): String {
        val secretKey = SecretKeySpec(key.toByteArray(), ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        val encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT)
        // A wrong key or altered input makes doFinal throw, and neither decrypt overload catches
        // it.
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        return String(decryptedBytes)
    }

    // Перегруженный метод с использованием ключа в виде ByteArray
    fun encrypt(data: String, key: ByteArray): String {
        val secretKey = SecretKeySpec(key, ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encryptedBytes = cipher.doFinal(data.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    fun decrypt(encrypted: String?, key: ByteArray): String {
        val secretKey = SecretKeySpec(key, ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        val encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT)
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        return String(decryptedBytes)
    }
}
