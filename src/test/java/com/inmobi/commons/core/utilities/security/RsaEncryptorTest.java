package com.inmobi.commons.core.utilities.security;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Only null results are pinned here, and no ciphertext is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

    @Test
    public void encryptReturnsNullForEmptyInputAndForTheHiddenKey() {
        assertNull(RsaEncryptor.encrypt(null));
        assertNull(RsaEncryptor.encrypt(""));
        // the key's modulus is the hidden text "": no key, so the error path returns null
        assertNull(RsaEncryptor.encrypt("data"));
    }
}
