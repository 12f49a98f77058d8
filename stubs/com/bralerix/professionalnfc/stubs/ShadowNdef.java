package com.bralerix.professionalnfc.stubs;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an NFC tag, a device that can't be had here: a Robolectric shadow of
 * android.nfc.tech.Ndef that keeps each tag's NDEF message in memory, by tag id. A tag that was
 * never written holds no message (null), as an empty tag does. Named in robolectric.properties,
 * so the tests and the start command use it.
 */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {
    private static final Map<String, NdefMessage> messages = new HashMap<>();

    @RealObject
    private Ndef realNdef;

    @Implementation
    protected NdefMessage getNdefMessage() {
        return messages.get(tagId());
    }

    @Implementation
    protected void writeNdefMessage(NdefMessage message) {
        messages.put(tagId(), message);
    }

    private String tagId() {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return Arrays.toString(realNdef.getTag().getId());
    }
}
