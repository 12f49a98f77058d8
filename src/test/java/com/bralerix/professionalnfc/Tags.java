package com.bralerix.professionalnfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Tags for the tests, held by the Ndef stand-in, and their delivery to the reader callback. */
class Tags {
    private static byte nextId;

    /** A new tag with NDEF; text, when not null, is stored on it as one text record. */
    static Tag ndef(String text) throws Exception {
        Tag tag = Tag.createMockTag(new byte[]{++nextId}, new int[]{TagTechnology.NDEF},
                new Bundle[]{new Bundle()}, 0);
        if (text != null) {
            Ndef ndef = Ndef.get(tag);
            ndef.connect();
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord(null, text)));
            ndef.close();
        }
        return tag;
    }

    /** A new tag without NDEF. */
    static Tag plain() {
        return Tag.createMockTag(new byte[]{++nextId}, new int[]{TagTechnology.NFC_A},
                new Bundle[]{new Bundle()}, 0);
    }

    static NdefMessage message(Tag tag) throws Exception {
        Ndef ndef = Ndef.get(tag);
        ndef.connect();
        return ndef.getNdefMessage();
    }

    static void discover(Tag tag) {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(tag);
        idleMainLooper();
    }
}
