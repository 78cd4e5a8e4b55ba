package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.security.KeyStore
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Stores passwords in StorageService, encrypted with a key kept in the Android KeyStore.
 */
object Keychain {
    private const val KEY_ALIAS = "M1KEYCHAIN"
    /**
     * Set by both public methods before getKeyForUser runs, which reads it with !!.
     */
    private var credentails: Credentials? = null
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

    // Сохраняет IV в StorageService (как строку в Base64)
    private fun setIV(iv: ByteArray) {
        // Each user and service has its own IV slot, so saving one password keeps the IVs of the
        // others.
        val ivId = getIvId()
        val base64IV = Base64.encodeToString(iv, Base64.DEFAULT)
        StorageService.putString(ivId, base64IV)
    }

    // Получает IV из StorageService (из строки Base64)
    private fun getIV(): ByteArray? {
        val base64IV = StorageService.getString(getIvId())
        return if (base64IV != null) Base64.decode(base64IV, Base64.DEFAULT) else null
    }

    // Шифрует данные с использованием AES
    private fun encryptData(input: String): String {
        val data = input.toByteArray(Charsets.UTF_8)
        val secretKey = getSecretKey()

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // The IV is read after init, because the KeyStore generates a fresh one for each
        // encryption.
        val iv = cipher.iv

        // Сохраняем IV
        setIV(iv)

        val encryptedBytes = cipher.doFinal(data)
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    // Расшифровывает данные с использованием AES
    private fun decryptData(encryptedString: String): String? {
        return try {
            val secretKey = getSecretKey()
            val encryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT)

            val cipher = Cipher.getInstance(TRANSFORMATION)
            // If no IV is stored, the null reaches IvParameterSpec and the exception is caught
            // below, which returns null.
            val iv = IvParameterSpec(getIV())
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
            val decryptedBytes = cipher.doFinal(encryptedBytes)

            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    // Генерация секретного ключа
    private fun generateSecretKey(): SecretKey? {
        return try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            keyStore.load(null)
            // Deleting the entry first drops any old key, so data encrypted with it can no longer
            // be decrypted.
            keyStore.deleteEntry(KEY_ALIAS)

            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()

            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        } catch (e: Exception) {
            null
        }
    }

    // Получает секретный ключ из KeyStore
    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
        keyStore.load(null)
        val secretKeyEntry = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry

        // A missing key triggers generation; if generation fails, !! throws.
        return secretKeyEntry?.secretKey ?: generateSecretKey()!!
    }

    // Устанавливает или обновляет пароль для указанного пользователя
    fun setGenericPassword(user: String, pass: String, service: String) {
        credentails = Credentials(user, service)
        // The storage key is the user name, encrypted under a key derived from the user and
        // service, so equal inputs map to the same slot.
        val username = AESUtil.encrypt(user, getKeyForUser())
        val encryptedData = encryptData(pass)
        StorageService.putString(username, encryptedData)
    }

    // Получает пароль для указанного пользователя
    fun getGenericPassword(user: String, service: String): String? {
        return try {
            credentails = Credentials(user, service)
            val username = AESUtil.encrypt(user, getKeyForUser())

            val encryptedData = StorageService.getString(username)
            // A stored value that fails to decrypt yields null, the same as a missing one.
            if (encryptedData != null)  decryptData(encryptedData) else null
        } catch (e: Exception) {
            null
        }
    }

    // Генерация ключа на основе строки с использованием SHA-1
    private fun getKey(value: String): ByteArray {
        // Используем SHA-1 для генерации хеша (20 байт)
        val digest = MessageDigest.getInstance("SHA-1")
        val hashBytes = digest.digest(value.toByteArray(Charsets.UTF_8))

        // Преобразуем байты в hex-строку (каждый байт в виде двух hex-символов)
        val hexString = StringBuilder()
        for (b in hashBytes) {
            // The mask keeps negative bytes as two hex digits, for example -1 becomes "ff".
            hexString.append(String.format("%02x", b.toInt() and 0xff))
        }

        // Берем первые 16 hex-символов, что соответствует 64 битам (8 байтам)
        val hexSubstring = hexString.substring(0, 16)

        // Преобразуем первые 16 символов hex-строки в байты
        return hexSubstring.toByteArray(Charsets.UTF_8)
    }

    private fun getKeyForUser(): ByteArray {
        return getKey("${credentails!!.alias}:u:${credentails!!.service}")
    }

    private fun getIvId(): String {
        // Derived from the current user and service, so each entry keeps its own IV.
        return Base64.encodeToString(getKey("$KEY_ALIAS:iv-id:${credentails!!.alias}:${credentails!!.service}"), Base64.DEFAULT)
    }
}
