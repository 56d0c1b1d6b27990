package com.dormevio.zhiyue.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J69: the clipboard utility copies text and reads it back trimmed. */
// The plain Application until ZhiyueApplication comes into the build (build/left-out.txt).
@Config(application = android.app.Application.class)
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
