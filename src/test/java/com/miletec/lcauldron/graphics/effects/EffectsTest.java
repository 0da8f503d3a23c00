/*
 * Tests sprites built from the animations xml by SpritesCache. It checks that colouring adds
 * values to pixel channels and clamps them, and that an unknown animation name is rejected. It
 * also checks that a jumping sprite stays within its radius, and that the rotator carries a sprite
 * round a centre by the pivot's movement.
 */
package com.miletec.lcauldron.graphics.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.miletec.lcauldron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    private final SpritesCache cache = new SpritesCache(R.xml.animations, RuntimeEnvironment.getApplication().getResources());

    @Test
    public void aColouringAddsItsValuesToThePixels() {
        CachingSprite slush = (CachingSprite) cache.construct("slush_base", 2);
        slush.setXY(10, 20);
        slush.setColoring(25, 75, 20, 0);
        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        slush.render(new Canvas(screen));

        // the slush frame is grey 160, opaque in its middle and transparent in its corners
        assertEquals(Color.argb(255, 185, 235, 180), screen.getPixel(10 + 70, 20 + 30));
        assertEquals(0, Color.alpha(screen.getPixel(10, 20)));

        slush.setColoring(200, -200, 0, 0);
        screen.eraseColor(0);
        slush.render(new Canvas(screen));
        // Each channel clamps: red gives 160+200, clamped to 255, green gives 160-200, clamped to
        // 0, and blue stays at 160.
        assertEquals(Color.argb(255, 255, 0, 160), screen.getPixel(10 + 70, 20 + 30));

        try {
            cache.construct("no_such_animation", 1);
            throw new AssertionError("an unknown animation was made");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aJumpingSpriteLandsWithinItsRadiusOfTheCentre() {
        JumpingSprite bubble = (JumpingSprite) cache.construct("bubble1", 4);
        bubble.setCenter(new Point(160, 240));
        bubble.setRadius(40);
        int half = bubble.frames[0].getWidth() / 2;
        boolean moved = false;
        int lastX = bubble.x;
        for (int cycle = 0; cycle < 50; ++cycle) {
            // one cycle is nine frames of 90 ms
            bubble.perform(9 * 90);
            // These give the frame centre's offset from (160, 240). The bound of 41 squared allows
            // one pixel beyond the radius of 40.
            int dx = bubble.x + half - 160;
            int dy = bubble.y + half - 240;
            assertTrue(dx * dx + dy * dy <= 41 * 41);
            moved |= bubble.x != lastX;
            lastX = bubble.x;
        }
        // This fails if the sprite never jumped in 50 cycles.
        assertTrue(moved);
    }

    @Test
    public void theRotatorCarriesThePivotRoundTheCentre() {
        Sprite spoon = cache.construct("spoon_outside", 1);
        spoon.shift(194, 150);
        // The pivot starts 40 to the right of the centre. A quarter turn moves it to (160, 280),
        // which is 40 left and 40 down, and the spoon moves by the same amount.
        SpritesRotator rotator = new SpritesRotator(new Point(160, 240), new Point(200, 240));
        rotator.addSprite(spoon);

        // a quarter turn takes the pivot from right of the centre to below it
        rotator.rotationDetected(90, 1);
        assertEquals(194 - 40, spoon.x);
        assertEquals(150 + 40, spoon.y);

        rotator.rotationFinished(90);
        rotator.clickDetected();
        // Finishing the rotation and clicking leave the spoon where the turn put it.
        assertEquals(154, spoon.x);

        rotator.rotationDetected(90, -1);
        rotator.rotationDetected(180, 1);
        rotator.rotationDetected(180, 1);
        assertEquals(194, spoon.x);
        // After the further turns, the spoon is expected back at its starting position.
        assertEquals(150, spoon.y);
    }
}
