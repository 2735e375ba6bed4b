/*
 * Registers an "AndroidKeyStore" provider with the JVM whose KeyStore and AES KeyGenerator share
 * one in-memory map of alias to key. Call install before app code asks for that key store. A
 * generator set up with a KeyGenParameterSpec records the spec's alias, and generateKey saves the
 * new key under it, which is where Store's engineGetKey then finds it.
 */
package com.dortatix.dortatix.ui

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * A plain in-memory stand-in for the device's "AndroidKeyStore" (AES keys only), which the JVM
 * under Robolectric lacks: the app's EncryptedSharedPreferences keep their master key in it.
 */
object TestKeyStore {
    /**
     * Nothing ever clears this map, so keys outlive RunningApp.stop and carry over between tests
     * run in the same JVM.
     */
    private val keys = Collections.synchronizedMap(LinkedHashMap<String, Key>())

    fun install() {
        // The check makes repeated calls harmless, because the first provider registered under
        // this name stays in place.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", 1.0, "test key store") {
                init {
                    // JCA builds these classes by reflection from their names through a
                    // no-argument constructor, which nested Kotlin classes have.
                    put("KeyStore.AndroidKeyStore", Store::class.java.name)
                    put("KeyGenerator.AES", AesGenerator::class.java.name)
                }
            })
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so each call for a present alias gives the current time.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Enumerates a copy of the aliases, so entries added or removed later don't disturb a
         * caller still iterating.
         */
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Storing and loading do nothing and the map is left unchanged; this still lets the usual
         * load(null) call succeed.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** Makes a plain AES key and keeps it under the spec's alias, as the device's generator does. */
    class AesGenerator : KeyGeneratorSpi() {
        private val aes = KeyGenerator.getInstance("AES", "SunJCE")
        /**
         * Only the spec form of engineInit sets this. The other two forms leave it as it was, so
         * their keys go under the last alias set.
         */
        private var alias = ""

        override fun engineInit(random: SecureRandom?) = aes.init(256)
        override fun engineInit(keysize: Int, random: SecureRandom?) = aes.init(keysize)
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // A spec of any other type throws ClassCastException here.
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            aes.init(spec.keySize)
        }
        override fun engineGenerateKey(): SecretKey = aes.generateKey().also { keys[alias] = it }
    }
}
