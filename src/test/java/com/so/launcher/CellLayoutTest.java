package com.so.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CellLayoutTest {

    @Test
    public void freeCellsAreFoundRowByRowAroundTakenOnes() {
        CellLayout layout = new CellLayout(RuntimeEnvironment.getApplication());
        // 3 columns by 2 rows.
        layout.setGridSize(3, 2);
        View wide = new View(RuntimeEnvironment.getApplication());
        // A 2x1 view at (0,0) takes cells (0,0) and (1,0).
        assertTrue(layout.addViewToCellLayout(wide, -1, 1, new CellLayout.LayoutParams(0, 0, 2, 1), true));
        // cellX 3 is past the last column of a 3-wide grid, so the add fails.
        assertFalse(layout.addViewToCellLayout(new View(RuntimeEnvironment.getApplication()), -1, 2,
                new CellLayout.LayoutParams(3, 0, 1, 1), true));
        // Any cell the view covers returns that view.
        assertSame(wide, layout.getChildAt(1, 0));

        int[] cell = new int[2];
        assertTrue(layout.getVacantCell(cell));
        // The first free cell, scanning row by row, is the one left of the wide view.
        assertArrayEquals(new int[] {2, 0}, cell);
        // A 2x1 area no longer fits in the first row.
        assertTrue(layout.findCellForSpan(cell, 2, 1));
        assertArrayEquals(new int[] {0, 1}, cell);
        // A span 3 rows tall can never fit in 2 rows.
        assertFalse(layout.findCellForSpan(cell, 1, 3));

        // Removing the view frees its cells.
        layout.removeView(wide);
        assertTrue(layout.findCellForSpan(cell, 3, 1));
        assertArrayEquals(new int[] {0, 0}, cell);

        boolean[][] full = {{true, true}, {true, true}};
        // With every cell taken, no cell is found.
        assertFalse(CellLayout.findVacantCell(cell, 2, 2, full));
        full[1][1] = false;
        assertTrue(CellLayout.findVacantCell(cell, 2, 2, full));
        // (1,1) is now the only free cell.
        assertArrayEquals(new int[] {1, 1}, cell);
    }
}
