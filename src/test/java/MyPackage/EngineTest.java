/*
 * Runs four checks on every engine, one row of engines() per engine. Each row gives the engine's
 * constructor, the small grid's width and height, how many rows and columns to skip at each edge
 * when comparing, and the reflection allowed against a 400 by 400 grid. The helpers below throw
 * ReflectiveOperationException rather than catch it, so a missing field or method fails the test.
 * field returns the engine's live arrays, so the tests read them again after stepping.
 */
package MyPackage;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.BiFunction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Runs each check on all three engines. They share no type, so their public fields and calls are
 * reached by name.
 */
@RunWith(Parameterized.class)
public class EngineTest {
    /**
     * The name pattern labels each parameterized run with its engine's class name.
     */
    @Parameters(name = "{0}")
    public static Object[][] engines(){
        // engine, small grid width and height, PML rows and columns inside Ez, allowed reflection
        return new Object[][]{
            {"EnginePML0", (BiFunction<Integer, Integer, Object>) EnginePML0::new, 66, 130, 32, 0, 0.15},
            {"EnginePML1", (BiFunction<Integer, Integer, Object>) EnginePML1::new, 130, 130, 32, 32, 1e-4},
            {"EnginePML2", (BiFunction<Integer, Integer, Object>) EnginePML2::new, 66, 66, 0, 0, 1e-4},
        };
    }

    @Parameter(0) public String name;
    @Parameter(1) public BiFunction<Integer, Integer, Object> create;
    @Parameter(2) public int width;
    @Parameter(3) public int height;
    /**
     * pmlRows and pmlColumns are skipped on both sides of the compared region; 0 compares right up
     * to that edge.
     */
    @Parameter(4) public int pmlRows;
    @Parameter(5) public int pmlColumns;
    @Parameter(6) public double reflection;

    private static double[][] field(Object engine, String name) throws ReflectiveOperationException {
        return (double[][]) engine.getClass().getField(name).get(engine);
    }

    private static void set(Object engine, String name, Object value) throws ReflectiveOperationException {
        engine.getClass().getField(name).set(engine, value);
    }

    private static void call(Object engine, String method) throws ReflectiveOperationException {
        engine.getClass().getMethod(method).invoke(engine);
    }

    private static void steps(Object engine, int n) throws ReflectiveOperationException {
        for(int i = 0; i < n; i++)
            call(engine, "step");
    }

    /**
     * Each row is cloned because a clone of the outer array alone would share rows that later
     * steps overwrite.
     */
    private static double[][] copy(double[][] f){
        double[][] c = new double[f.length][];
        for(int i = 0; i < f.length; i++)
            c[i] = f[i].clone();
        return c;
    }

    @Test
    public void waveletLeavesThroughBoundary() throws ReflectiveOperationException {
        // The large grid holds the same run with its boundary too far away to answer in time, so
        // over the small grid's inner region the difference is what the small boundary reflects.
        int big = 400, dx = big/2 - width/2, dy = big/2 - height/2;
        // The offsets centre the small grid in the large one; with width 66 and height 130, dx =
        // 167 and dy = 135, so the small centre (65, 33) maps to (200, 200).
        Object small = create.apply(width, height), large = create.apply(big, big);
        double[][] ez = field(small, "Ez"), ref = field(large, "Ez");
        double peak = 0, diff = 0, left = 0;
        for(int t = 0; t < 500; t++){
            call(small, "step");
            call(large, "step");
            // left is reset every step, so after the loop it holds only the last step's maximum,
            // while peak keeps the largest of all steps.
            left = 0;
            for(int y = pmlRows; y < height - pmlRows; y++)
                for(int x = pmlColumns; x < width - pmlColumns; x++){
                    left = Math.max(left, Math.abs(ez[y][x]));
                    diff = Math.max(diff, Math.abs(ez[y][x] - ref[y + dy][x + dx]));
                }
            peak = Math.max(peak, left);
        }
        // The run must carry a real wave, reflect less than the engine's allowed fraction, and
        // have almost nothing left inside by step 500.
        assertTrue("peak " + peak, peak > 1);
        assertTrue("reflected " + diff / peak + " of the peak", diff < reflection * peak);
        assertTrue("left " + left / peak + " of the peak", left < 0.01 * peak);
    }

    /** Distance from the centre in the larger of the two axes: the ring is where it equals 10. */
    private int ring(int y, int x){
        // For width 66 and height 130 the centre is (65, 33), and (55, 40) gives max(10, 7) = 10,
        // on the ring.
        return Math.max(Math.abs(y - height/2), Math.abs(x - width/2));
    }

    @Test
    public void closedScreenHoldsTheWaveUntilCleared() throws ReflectiveOperationException {
        Object engine = create.apply(width, height);
        int[][] r = (int[][]) engine.getClass().getField("R").get(engine);
        int cy = height/2, cx = width/2, a = 10;
        // Sets R to 1 on the square outline of half-width 10 around the centre, closing the source
        // in.
        for(int y = cy - a; y <= cy + a; y++)
            for(int x = cx - a; x <= cx + a; x++)
                if(ring(y, x) == a)
                    r[y][x] = 1;
        steps(engine, 200);
        double[][] ez = field(engine, "Ez");
        double inside = 0;
        for(int y = 0; y < height; y++)
            for(int x = 0; x < width; x++){
                // Outside cells must be exactly zero, with no tolerance, after 200 steps.
                if(ring(y, x) > a)
                    assertEquals("Ez outside the screen at " + y + "," + x, 0.0, ez[y][x], 0.0);
                else
                    inside = Math.max(inside, Math.abs(ez[y][x]));
            }
        assertTrue("inside " + inside, inside > 0.1);

        // After clearStruct, 60 more steps must carry more than 0.01 outside; ez is the same array
        // read above.
        call(engine, "clearStruct");
        steps(engine, 60);
        double outside = 0;
        for(int y = 0; y < height; y++)
            for(int x = 0; x < width; x++)
                if(ring(y, x) > a)
                    outside = Math.max(outside, Math.abs(ez[y][x]));
        assertTrue("outside " + outside, outside > 0.01);
    }

    @Test
    public void clearAndInitFieldRestartTheRun() throws ReflectiveOperationException {
        Object engine = create.apply(width, height);
        steps(engine, 150);
        double[][][] first = {copy(field(engine, "Ez")), copy(field(engine, "Hx")), copy(field(engine, "Hy"))};
        // Both resets are tried in turn on one engine; each must zero Ez, Hx and Hy and then give
        // exactly the same fields after 150 steps.
        for(String reset : new String[]{"clear", "initField"}){
            call(engine, reset);
            for(String f : new String[]{"Ez", "Hx", "Hy"})
                for(double[] row : field(engine, f))
                    for(double v : row)
                        assertEquals(reset + " leaves " + f, 0.0, v, 0.0);
            steps(engine, 150);
            // No copy is needed here because the arrays are compared at once.
            double[][][] again = {field(engine, "Ez"), field(engine, "Hx"), field(engine, "Hy")};
            assertTrue("run after " + reset, Arrays.deepEquals(first, again));
        }
    }

    @Test
    public void sourceRules() throws ReflectiveOperationException {
        int cy = height/2, cx = width/2;
        // step: rises to 1 at step 64 and holds it
        Object engine = create.apply(width, height);
        set(engine, "pulse", 1);
        // With pulse 1 the centre is still below 1 after 63 steps and exactly 1 at every step from
        // 64 to 200.
        steps(engine, 63);
        assertTrue(field(engine, "Ez")[cy][cx] < 1);
        for(int t = 64; t <= 200; t++){
            call(engine, "step");
            assertEquals("step pulse at " + t, 1.0, field(engine, "Ez")[cy][cx], 0.0);
        }
        // sine: one period every 64 steps
        engine = create.apply(width, height);
        set(engine, "pulse", 2);
        double[] period = new double[64];
        for(int t = 0; t < 64; t++){
            call(engine, "step");
            period[t] = field(engine, "Ez")[cy][cx];
        }
        // With pulse 2 the 16th step, a quarter of the 64-step period, gives exactly 1.
        assertEquals(1.0, period[15], 1e-12);
        for(int t = 64; t < 200; t++){
            call(engine, "step");
            // Later values must repeat the first period exactly, so step 100 equals period[36].
            assertEquals("sine at " + t, period[t % 64], field(engine, "Ez")[cy][cx], 0.0);
        }
        // wavelet: over after 128 steps
        engine = create.apply(width, height);
        // With pulse left unset the centre is nonzero after step 128 and exactly 0 from step 129
        // on.
        steps(engine, 128);
        assertNotEquals(0.0, field(engine, "Ez")[cy][cx], 0.0);
        for(int t = 129; t <= 200; t++){
            call(engine, "step");
            assertEquals("wavelet at " + t, 0.0, field(engine, "Ez")[cy][cx], 0.0);
        }
        // dipole: opposite values two rows above and below the centre
        engine = create.apply(width, height);
        set(engine, "monopole", false);
        set(engine, "pulse", 1);
        // With monopole false and pulse 1, step 64 gives +1 two rows above the centre and -1 two
        // rows below.
        steps(engine, 64);
        assertEquals(1.0, field(engine, "Ez")[cy - 2][cx], 0.0);
        assertEquals(-1.0, field(engine, "Ez")[cy + 2][cx], 0.0);
    }
}
