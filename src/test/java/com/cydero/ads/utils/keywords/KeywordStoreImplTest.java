/*
 * Exercises the keyword store, a singleton that keeps typed values, builds a MoPub keyword string
 * and notifies update listeners. The @Before hook nulls the private static store field through
 * reflection. After that, the next getStore call builds a new instance, which must read back what
 * an earlier instance saved rather than reuse memory.
 */
package com.cydero.ads.utils.keywords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydero.UnityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeywordStoreImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetStore() throws Exception {
        // Clearing the cached singleton is what makes the later getStore in the first test return
        // a different object.
        UnityHost.setStatic(KeywordStoreImpl.class, "store", null);
    }

    @Test
    public void valuesAreKeptPerTypeAndReadBackByAFreshStore() throws Exception {
        KeywordStore store = KeywordStoreImpl.getStore(context);
        store.put(Keywords.age, 30);
        // A string put under the same key as an int is kept separately: the fresh store gives 30
        // from getInt and "thirty" from getString, while getLong on that key falls back to its
        // default 0.
        store.put(Keywords.age, "thirty");
        store.put(Keywords.locationTracking, true);
        store.put(Keywords.versionCode, 12L);
        store.put("levels", new int[]{1, 2});
        store.put("tags", new String[]{"a", "b"});

        forgetStore();
        KeywordStore fresh = KeywordStoreImpl.getStore(context);

        assertNotSame(store, fresh);
        assertEquals(30, fresh.getInt(Keywords.age, 0));
        assertEquals("thirty", fresh.getString(Keywords.age));
        assertEquals(0L, fresh.getLong(Keywords.age, 0L));
        assertEquals(true, fresh.getBoolean(Keywords.locationTracking, false));
        assertEquals(12L, fresh.getLong(Keywords.versionCode, 0L));
        assertArrayEquals(new int[]{1, 2}, fresh.getIntArray("levels"));
        assertArrayEquals(new String[]{"a", "b"}, fresh.getStringArray("tags"));
        // Reading an array as the wrong element type yields null rather than a conversion.
        assertNull(fresh.getBooleanArray("tags"));
    }

    @Test
    public void mopubStringHoldsScalarsOnlyByType() {
        KeywordStore store = KeywordStoreImpl.getStore(context);
        store.put(Keywords.gender, "f");
        store.put(Keywords.locationTracking, false);
        store.put(Keywords.versionCode, 7L);
        store.put(Keywords.age, 30);
        store.put("levels", new long[]{1L});

        // Only the four scalar keywords appear and the long array is left out; the order here is
        // int, long, boolean, then string, not the order of the puts.
        assertEquals("age:30,versionCode:7,locationTracking:false,gender:f", store.toMopubString());
    }

    @Test
    public void listenerAddedTwiceIsToldOnceUntilRemoved() {
        KeywordStore store = KeywordStoreImpl.getStore(context);
        final List<String> updated = new ArrayList<>();
        KeywordStoreUpdateListener listener = new KeywordStoreUpdateListener() {
            @Override
            public void onKeywordStoreUpdate(String updatedKey) {
                updated.add(updatedKey);
            }
        };
        store.addUpdateListener(listener);
        // Adding the same listener twice registers it once, so the userId update is recorded a
        // single time, and after removal the age update is not recorded.
        store.addUpdateListener(listener);

        store.put(Keywords.userId, "u1");
        store.removeUpdateListener(listener);
        store.put(Keywords.age, 3);

        assertEquals(Arrays.asList(Keywords.userId), updated);
    }
}
