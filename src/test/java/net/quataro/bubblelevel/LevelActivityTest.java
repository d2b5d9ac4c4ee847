package net.quataro.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
    @Test
    public void startsWithTheLevel() {
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertNotNull(activity.levelView);
        assertEquals(activity, LevelActivity.current);
    }
}
