package MyPackage;

import static java.lang.Math.*;

//
// Локально-одномерная PML с однослойной разностной схемой.
//
public class EnginePML0 {
    /**
     * Staggered grid: Ez is cy by cx, Hx has one extra row and Hy one extra column. Rows Hx[y] and
     * Hx[y+1] bracket Ez row y, and columns Hy[.][x] and Hy[.][x+1] bracket column x.
     */
    public double[][] Ez, Hx, Hy;
    private double[][] Ez2;
    private double[][][] PML1;
    public int[][] R;
    static final double D = 0.5;
    static final int NLAYER = 32;
    /**
     * U = (1 - D)/(1 + D) = 1/3 for D = 0.5. The Mur edge update in HField relies on this pairing,
     * so change D and U together.
     */
    double U = 1 / 3.;
    int time;

    public EnginePML0(int cx, int cy){
        R = new int[cy][cx];
        Ez = new double[cy][cx];
        Hx = new double[cy+1][cx];
        Hy = new double[cy][cx+1];
        Ez2 = new double[cy][cx];
        PML1 = new double[2][NLAYER][2];
        initField();
    }

    public void clearStruct(){
        for(int i = 0; i < R.length; i++)
            for(int j = 0; j < R[i].length; j++)
                R[i][j] = 0;
    }

    private void clearField(double[][] f){
        for(int i = 0; i < f.length; i++)
            for(int j = 0; j < f[i].length; j++)
                f[i][j] = 0.;
    }

    public void initField(){
        //коэффициенты PML
        for(int m = 0;m < 2;m++)
            for(int j = 0;j < NLAYER;j++){
                //толщина PML задаётся в шагах дискретизации
                double q = pow((2*j + m + 1) / (2.*NLAYER),4);
                // m = 0 gives depths (2j+1)/(2*NLAYER) (Hx rows) and m = 1 gives (j+1)/NLAYER (Ez
                // rows). With NLAYER = 32, j = 31 and m = 1 give q = 1, [0] ≈ 0.368 and [1] ≈
                // 0.632*D. At j = 0, q ≈ 6e-8, so [0] ≈ 1 and [1] ≈ D, as in free space.
                PML1[m][j][0] = exp(-q);
                PML1[m][j][1] = D*(1 - exp(-q)) / q;
            }
        clear();
    }

    public void clear(){
        clearField(Ez);
        clearField(Hx);
        clearField(Hy);
        clearField(Ez2);
        time = 0;
    }

    private void inc(){
        time++;
        double q = 0;
        switch(pulse){
            case 0: // WAVELET
                // WAVELET: arg runs from -1 + 1/cycle up to 1 over 2*cycle steps and is zero at
                // time = cycle. After that q stays 0.
                if(time <= 2*cycle) {
                    double arg = (time - cycle) / (double) cycle;
                    q = -12*arg*exp(-8*arg*arg);
                }
                break;
            case 1: // STEP
                if(time <= cycle) {
                    double arg = (time - cycle) / (double) cycle;
                    q = exp(-6*arg*arg);
                }
                else q = 1;
                break;
            default:// SINE
                // The modulo keeps time in [0, cycle), giving one sine period per 64 steps.
                time %= cycle;
                q = sin(2 * PI * time / cycle);
        }
        if(monopole)
            Ez[Ez.length/2][Ez[0].length/2] = q;
        else {
            // Dipole: two cells 4 rows apart with opposite signs.
            Ez[Ez.length/2 - 2][Ez[0].length/2] = q;
            Ez[Ez.length/2 + 2][Ez[0].length/2] = -q;
        }
    }

    public void step(){
        // E update, then the source, then H. The source overwrites Ez after its update, so H sees
        // the imposed value.
        EField();
        inc();
        HField();
    }

    void EField(){
        // 0 <= Y < NLAYER
        // вычисление Ez на шаге n+1/2
        for(int y = 0;y < NLAYER;y++){
            // Puts the strongest damping (m = NLAYER-1) on the outermost row y = 0.
            int m = NLAYER - 1 - y;
            for(int x = 0;x < Ez[y].length;x++){
                Ez[y][x] -= Ez2[y][x]; // split field: Ez2 holds the undamped Hy part
                Ez2[y][x] += D*(Hy[y][x+1] - Hy[y][x]);
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] - PML1[1][m][1]*(Hx[y+1][x] - Hx[y][x]) + Ez2[y][x];
            }
        }
        for(int y = NLAYER;y < Ez.length - NLAYER;y++)
            for(int x = 0;x < Ez[y].length;x++){
                if(R[y][x] != 0) // ячейка структуры не обновляется
                    continue;
                Ez[y][x] += D*(Hy[y][x+1] - Hy[y][x] - Hx[y+1][x] + Hx[y][x]);
            }
        // Cy-NLAYER <= Y < Cy
        for(int y = Ez.length - NLAYER;y < Ez.length;y++){
            // Bottom layer: m grows to NLAYER-1 on the last row.
            int m = y - Ez.length + NLAYER;
            for(int x = 0;x < Ez[y].length;x++){
                if(R[y][x] != 0) // ячейка структуры не обновляется
                    continue;
                Ez[y][x] -= Ez2[y][x]; // split field: Ez2 holds the undamped Hy part
                Ez2[y][x] += D*(Hy[y][x+1] - Hy[y][x]);
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] - PML1[1][m][1]*(Hx[y+1][x] - Hx[y][x]) + Ez2[y][x];
            }
        }
    }

    void HField(){
        // Hy
        int cx = Hy[0].length - 1;
        for(int y = 0;y < Hy.length;y++){
            // First half of the Mur edge. It must run before the interior Hy loop because it needs
            // the old Hy[y][1]. The second half below uses the new value, giving Hy0_new = Hy1_old
            // + U*(Hy0_old - Hy1_new).
            Hy[y][0] = Hy[y][1] + U*Hy[y][0];
            Hy[y][cx] = Hy[y][cx-1] + U*Hy[y][cx];
        }
        // the same first half for the bottom Hx edge
        for(int x = 0;x < Hx[0].length;x++)
            Hx[Hx.length-1][x] = Hx[Hx.length-2][x] + U*Hx[Hx.length-1][x];
        // 0 < Y <= NLAYER, the interface row included
        for(int y = 1;y <= NLAYER;y++){
            for(int x = 0;x < Hx[y].length;x++){
                // вычисление Hx на шаге n+1
                Hx[y][x] = PML1[0][NLAYER-y][0]*Hx[y][x] - PML1[0][NLAYER-y][1]*(Ez[y][x] - Ez[y-1][x]);
            }
        }
        int y;
        for(y = NLAYER+1;y < Hx.length-1;y++)
            for(int x = 0;x < Hx[y].length;x++)
                // вычисление Hx на шаге n+1
                Hx[y][x] -= D*(Ez[y][x] - Ez[y-1][x]);
        // вычисление Hy на шаге n+1
        for(y = 0;y < Hy.length;y++)
            for(int x = 1;x < Hy[y].length-1;x++)
                Hy[y][x] += D*(Ez[y][x] - Ez[y][x-1]);
        // вычисление Hx на шаге n+1
        y = Hx.length - 1;
        for(int x = 0;x < Hx[y].length;x++)
            Hx[y][x] -= U*Hx[y-1][x];
        // вычисление граничных Hy
        for(y = 0;y < Hy.length;y++){
            Hy[y][0] -= U*Hy[y][1];
            Hy[y][cx] -= U*Hy[y][cx-1];
        }
    }

    final int cycle = 64;
    public int pulse = 0; // 0 WAVELET, 1 STEP, 2 SINE
    public Boolean monopole = true;
};
