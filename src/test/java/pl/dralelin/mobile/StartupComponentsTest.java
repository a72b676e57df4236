/*
 * Checks that AppInitializer creates a component's dependencies before the component itself. Two
 * components record their creation in a shared list: Storage declares no dependencies, and Sync
 * declares Storage. Initializing Sync alone must therefore leave Storage first in the list.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppInitializer;
import unnamed.StartupComponent;

@RunWith(RobolectricTestRunner.class)
public class StartupComponentsTest {
    /**
     * The list is static, so it is shared by both component classes and the test and outlives each
     * test; the test clears it before use.
     */
    static final List<String> created = new ArrayList<>();

    public static class Storage implements StartupComponent {
        public Object create(Context context) {
            created.add("storage");
            return "storage";
        }

        public List dependencies() {
            return Collections.EMPTY_LIST;
        }
    }

    public static class Sync implements StartupComponent {
        public Object create(Context context) {
            created.add("sync");
            return "sync";
        }

        public List dependencies() {
            return Collections.singletonList(Storage.class);
        }
    }

    @Test
    public void dependenciesAreCreatedBeforeTheComponentThatNeedsThem() {
        created.clear();
        // Only Sync is requested, so Storage can appear in the list only through Sync's
        // dependencies().
        new AppInitializer(RuntimeEnvironment.getApplication()).initializeComponent(Sync.class, new HashSet());

        // The order is checked as well as the contents: storage must come before sync.
        assertEquals(List.of("storage", "sync"), created);
    }
}
