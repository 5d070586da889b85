package MyPackage;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnginePML0Test {
    @Test
    public void topLayerReflectsLittle(){
        // The grid is wide enough that its Mur edges stay silent, so near the top layer, before the
        // bottom layer answers, the difference from a large grid is what the top layer reflects.
        int w = 300, h = 130, big = 400, dx = big/2 - w/2, dy = big/2 - h/2;
        EnginePML0 small = new EnginePML0(w, h), large = new EnginePML0(big, big);
        double peak = 0, diff = 0;
        for(int t = 0; t < 240; t++){
            small.step();
            large.step();
            for(int y = EnginePML0.NLAYER; y < EnginePML0.NLAYER + 12; y++)
                for(int x = 0; x < w; x++){
                    peak = Math.max(peak, Math.abs(small.Ez[y][x]));
                    diff = Math.max(diff, Math.abs(small.Ez[y][x] - large.Ez[y + dy][x + dx]));
                }
        }
        assertTrue("reflected " + diff / peak + " of the peak", diff < 0.01 * peak);
    }
}
