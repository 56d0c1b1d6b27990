/*
 * Checks the app's own ClipboardManager from this package: before any copy it reads null, and
 * after a copy it reads the text back with the leading spaces and the trailing space and newline
 * removed.
 */
package com.dormevio.zhiyue.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clipboard utility copies text and reads it back trimmed. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerTest {

    @Test
    public void copiesAndReadsBackTrimmed() {
        ClipboardManager clipboard = new ClipboardManager(RuntimeEnvironment.getApplication());
        assertNull(clipboard.getText());
        clipboard.copy("  invite code 42 \n");
        assertEquals("invite code 42", clipboard.getText());
    }
}
