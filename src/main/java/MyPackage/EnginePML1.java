package MyPackage;

import static java.lang.Math.*;

//
// PML Беренджера
//
public class EnginePML1 {
    public double[][] Ez, Hx, Hy;
    /**
     * Split parts of Ez inside the PML. Ezy0 and Ezyn cover the top and bottom NLAYER rows over
     * the full width. Ezx0 and Ezxn cover the left and right NLAYER columns of the middle rows.
     * The total field there is Ez plus the matching split array, and HField always takes
     * differences of these sums.
     */
    private double[][] Ezy0, Ezyn, Ezx0, Ezxn;
    private double[][][] PML1;
    public int[][] R;
    static final double D = 0.5;
    static final int NLAYER = 32;
    double U = 1 / 3.;
    int time;

    public EnginePML1(int cx, int cy){
        R = new int[cy][cx];
        Ez = new double[cy][cx];
        Hx = new double[cy+1][cx];
        Hy = new double[cy][cx+1];
        Ezy0 = new double[NLAYER][cx];
        Ezyn = new double[NLAYER][cx];
        // cy below 2*NLAYER throws NegativeArraySizeException. Because HField reads Ezx0[0], cy
        // must exceed 2*NLAYER.
        Ezx0 = new double[cy-2*NLAYER][NLAYER];
        Ezxn = new double[cy-2*NLAYER][NLAYER];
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
                PML1[m][j][0] = exp(-q);
                // The factor [1] tends to 0.5 = D as q → 0, so the innermost PML cells nearly
                // match the plain update. With NLAYER = 32: j = 0, m = 0 gives [0] ≈ 1 and [1] ≈
                // 0.5; j = 31, m = 1 gives q = 1, [0] ≈ 0.368 and [1] ≈ 0.316. PML1[0] serves the
                // H updates and PML1[1] the Ez updates.
                PML1[m][j][1] = D*(1 - exp(-q)) / q;
            }
        clear();
    }

    public void clear(){
        clearField(Ez);
        clearField(Hx);
        clearField(Hy);
        clearField(Ezy0);
        clearField(Ezyn);
        clearField(Ezx0);
        clearField(Ezxn);
        time = 0;
    }

    private void inc(){
        time++;
        double q;
        switch(pulse){
            case 0: // WAVELET
                // arg runs from -1 + 1/cycle to 1 and is zero at time = cycle. Outside the window
                // q is 0.
                if(time <= 2*cycle){
                    double arg = (time - cycle) / (double) cycle;
                    q = -12*arg*exp(-8*arg*arg);
                }
                else
                    q = 0;
                break;
            case 1: // STEP
                if(time <= cycle){
                    double arg = (time - cycle) / (double) cycle;
                    q = exp(-6*arg*arg);
                }
                else
                    q = 1;
                break;
            default:// SINE
                time %= cycle;
                q = sin(2 * PI * time / cycle);
        }
        if(monopole)
            Ez[Ez.length/2][Ez[0].length/2] = q;
        else{
            Ez[Ez.length/2 - 2][Ez[0].length/2] = q;
            Ez[Ez.length/2 + 2][Ez[0].length/2] = -q;
        }
    }

    public void step(){
        // The source overwrites Ez after the E update so that HField sees the imposed value.
        EField();
        inc();
        HField();
    }

    void EField(){
        // центральный слой FDTD
        // NLAYER <= Y < Cy-NLAYER
        for(int y = NLAYER;y < Ez.length-NLAYER;y++){
            // левый фрагмент PML
            // 0 <= X < NLAYER
            for(int x = 0;x < NLAYER;x++){
                // Ez keeps the damped Hy part, while Ezx0 accumulates the Hx part undamped. m =
                // NLAYER-1 falls on the outer column x = 0.
                int m = NLAYER - 1 - x;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
                Ezx0[y-NLAYER][x] -= D*(Hx[y+1][x] - Hx[y][x]);
            }
            // центральный фрагмент EField
            // NLAYER <= X < Cx-NLAYER
            for(int x = NLAYER;x < Ez[y].length - NLAYER;x++){
                // Only the central block checks R. PML cells are updated whatever R holds.
                if(R[y][x] != 0)
                    continue; // ячейка структуры не обновляется
                Ez[y][x] += D*(Hy[y][x+1] - Hy[y][x] - Hx[y+1][x] + Hx[y][x]);
            }
            // правый фрагмент PML
            // Cx-NLAYER <= X < Cx
            for(int x = Ez[y].length - NLAYER;x < Ez[y].length;x++){
                // m runs from 0 at x = cx-NLAYER to NLAYER-1 at the last column. Ezxn is indexed
                // by m, not by x.
                int m = x - Ez[y].length + NLAYER;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
                Ezxn[y-NLAYER][m] -= D*(Hx[y+1][x] - Hx[y][x]);
            }
        }
        // boundary FDTD
        // 0 <= Y < NLAYER
        for(int y = 0;y < NLAYER;y++){
            // вычисление Ez в верхнем PML
            for(int x = 0;x < NLAYER;x++){
                int m = NLAYER - 1 - x;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
            }
            // Top rows, middle columns: the Hy part is undamped here. Only Ezy0 carries the y
            // damping.
            for(int x = NLAYER;x < Ez[y].length - NLAYER;x++)
                Ez[y][x] += D*(Hy[y][x+1] - Hy[y][x]);
            for(int x = Ez[y].length - NLAYER;x < Ez[y].length;x++){
                int m = x - Ez[y].length + NLAYER;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
            }
            // boundary Hx
            int m = NLAYER - 1 - y;
            // Ezy0 takes the damped Hx part, with m = NLAYER-1 on row 0.
            for(int x = 0;x < Ez[y].length;x++)
                Ezy0[y][x] = PML1[1][m][0]*Ezy0[y][x] - PML1[1][m][1]*(Hx[y+1][x] - Hx[y][x]);
        }
        // Cy-NLAYER <= Y < Cy
        for(int y = Ez.length - NLAYER;y < Ez.length;y++){
            // вычисление Ez в нижнем PML
            for(int x = 0;x < NLAYER;x++){
                int m = NLAYER - 1 - x;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
            }
            for(int x = NLAYER;x < Ez[y].length - NLAYER;x++)
                Ez[y][x] += D*(Hy[y][x+1] - Hy[y][x]);
            for(int x = Ez[y].length - NLAYER;x < Ez[y].length;x++){
                int m = x - Ez[y].length + NLAYER;
                Ez[y][x] = PML1[1][m][0]*Ez[y][x] + PML1[1][m][1]*(Hy[y][x+1] - Hy[y][x]);
            }
            // boundary Hx
            int m = y - Ez.length + NLAYER;
            // m = 0 on row cy-NLAYER and NLAYER-1 on the last row. Ezyn is indexed by m.
            for(int x = 0;x < Ez[y].length;x++)
                Ezyn[m][x] = PML1[1][m][0]*Ezyn[m][x] - PML1[1][m][1]*(Hx[y+1][x] - Hx[y][x]);
        }
    }

    /**
     * Hx rows 0 and cy and Hy columns 0 and cx are never written here, so they keep their values
     * (zero after clear).
     */
    void HField(){
        // верхний фрагмент PML
        // 1 <= Y < NLAYER
        for(int y = 1;y < NLAYER;y++){
            // y = 1 gives m = NLAYER-1, the strongest H damping.
            int m = NLAYER - y;
            // 0 <= X < Cx
            for(int x = 0;x < Hx[y].length;x++)
                // вычисление Hx в верхнем PML на шаге n+1
                Hx[y][x] = PML1[0][m][0]*Hx[y][x] - PML1[0][m][1]*(Ez[y][x] - Ez[y-1][x] + Ezy0[y][x] - Ezy0[y-1][x]);
        }
        // Interface row between the top PML and the middle rows. Each side adds its own split
        // part: Ezy0[NLAYER-1] from above, and Ezx0[0] or Ezxn[0] from below in the side columns
        // only.
        int y = NLAYER;
        for(int x = 0;x < NLAYER;x++)
            // вычисление Hx в левом PML на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] + Ezx0[0][x] - Ezy0[y-1][x]);
        // центральный фрагмент HField
        for(int x = NLAYER;x < Hx[y].length - NLAYER;x++)
            // вычисление Hx в центральном слое на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] - Ezy0[y-1][x]);
        // правый фрагмент PML
        for(int x = Hx[y].length - NLAYER;x < Hx[y].length;x++)
            // вычисление Hx в правом PML на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] + Ezxn[0][x-Hx[y].length+NLAYER] - Ezy0[y-1][x]);
        // Ez row y pairs with split row y-NLAYER.
        for(y = NLAYER+1;y < Hx.length-NLAYER-1;y++){
            // левый фрагмент PML
            // 0 <= X < NLAYER
            for(int x = 0;x < NLAYER;x++)
                Hx[y][x] -= D*(Ez[y][x] - Ez[y-1][x] + Ezx0[y-NLAYER][x] - Ezx0[y-NLAYER-1][x]);
            // центральный фрагмент HField
            for(int x = NLAYER;x < Hx[y].length - NLAYER;x++)
                // вычисление Hx в центральном слое на шаге n+1
                Hx[y][x] -= D*(Ez[y][x] - Ez[y-1][x]);
            // правый фрагмент PML
            // Cx-NLAYER <= X < Cx
            for(int x = Hx[y].length - NLAYER;x < Hx[y].length;x++)
                // вычисление Hx в правом PML на шаге n+1
                Hx[y][x] -= D*(Ez[y][x] - Ez[y-1][x] + Ezxn[y-NLAYER][x-Hx[y].length+NLAYER] - Ezxn[y-NLAYER-1][x-Hx[y].length+NLAYER]);
        }
        // y = cy-NLAYER, so Ez[y-1] is the last middle row and Hx.length-2*NLAYER-2 is the last
        // split row. For cy = 100: y = 68, and row 35 of Ezx0's 36 rows is used.
        y = Hx.length - NLAYER - 1;
        for(int x = 0;x < NLAYER;x++)
            // вычисление Hx в левом PML на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] + Ezyn[0][x] - Ezx0[Hx.length-2*NLAYER-2][x]);
        for(int x = NLAYER;x < Hx[y].length - NLAYER;x++)
            // вычисление Hx в центральном слое на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] + Ezyn[0][x]);
        for(int x = Hx[y].length - NLAYER;x < Hx[y].length;x++)
            // вычисление Hx в правом PML на шаге n+1
            Hx[y][x] = PML1[0][0][0]*Hx[y][x] - PML1[0][0][1]*(Ez[y][x] - Ez[y-1][x] + Ezyn[0][x] - Ezxn[Hx.length-2*NLAYER-2][x-Hx[y].length+NLAYER]);
        for(y = Hx.length - NLAYER;y < Hx.length-1;y++){
            // вычисление Hx в нижнем PML на шаге n+1
            int m = y - Hx.length + NLAYER + 1;
            // m runs from 1 to NLAYER-1, so Ezyn[m-1] stays in range.
            for(int x = 0;x < Hx[y].length;x++)
                Hx[y][x] = PML1[0][m][0]*Hx[y][x] - PML1[0][m][1]*(Ez[y][x] - Ez[y-1][x] + Ezyn[m][x] - Ezyn[m-1][x]);
        }

        for(y = 0;y < NLAYER;y++){
            // ВЕРХНИЙ фрагмент PML
            // левый фрагмент
            // 0 < X <= NLAYER
            for(int x = 1;x <= NLAYER;x++){
                // вычисление Hy левой PML гр. слоя на шаге n+1
                int m = NLAYER - x;
                // Full field Ez + Ezy0 on both sides. x = NLAYER gives m = 0.
                Hy[y][x] = PML1[0][m][0]*Hy[y][x] + PML1[0][m][1]*(Ez[y][x] + Ezy0[y][x] - Ez[y][x-1] - Ezy0[y][x-1]);
            }
            // центральный фрагмент
            for(int x = NLAYER + 1;x < Hy[y].length-NLAYER-1;x++)
                Hy[y][x] += D*(Ez[y][x] + Ezy0[y][x] - Ez[y][x-1] - Ezy0[y][x-1]);
            // правый фрагмент
            for(int x = Hy[y].length-NLAYER-1;x < Hy[y].length-1;x++){
                // вычисление Hy правой PML гр. слоя на шаге n+1
                int m = x - Hy[y].length + NLAYER + 1;
                Hy[y][x] = PML1[0][m][0]*Hy[y][x] + PML1[0][m][1]*(Ez[y][x] + Ezy0[y][x] - Ez[y][x-1] - Ezy0[y][x-1]);
            }
        }
        for(y = NLAYER;y < Hy.length-NLAYER;y++){
            // ЛЕВЫЙ фрагмент PML
            int x_PML = y - NLAYER; // индекс строки в Ezx0 и Ezxn
            // левый фрагмент boundary
            // 1 <= X < NLAYER
            for(int x = 1;x < NLAYER;x++){
                // вычисление Hy левой PML гр. слоя на шаге n+1
                int m = NLAYER - x;
                // x_PML maps row y to its row in Ezx0 and Ezxn.
                Hy[y][x] = PML1[0][m][0]*Hy[y][x] + PML1[0][m][1]*(Ez[y][x] - Ez[y][x-1] + Ezx0[x_PML][x] - Ezx0[x_PML][x-1]);
            }
            // центральный фрагмент HField
            int x = NLAYER;
            // 0 -> NLAYER -> NLAYER+1 переход
            Hy[y][x] = PML1[0][0][0]*Hy[y][x] + PML1[0][0][1]*(Ez[y][x] - Ez[y][x-1] - Ezx0[x_PML][x-1]);
            // справа и слева нет SLF
            for(x = NLAYER+1;x < Hy[y].length-NLAYER-1;x++)
                Hy[y][x] += D*(Ez[y][x] - Ez[y][x-1]);
            // Cx-NLAYER-1 -> Cx-NLAYER -> Cx-NLAYER-2 переход
            x = Hy[y].length-NLAYER-1;
            // Ez[y][x] here is the first right PML column, so only its split part Ezxn[x_PML][0]
            // is added. The left interface subtracts only Ezx0[x_PML][NLAYER-1].
            Hy[y][x] = PML1[0][0][0]*Hy[y][x] + PML1[0][0][1]*(Ez[y][x] - Ez[y][x-1] + Ezxn[x_PML][0]);
            // правый фрагмент PML
            for(x = Hy[y].length-NLAYER;x < Hy[y].length-1;x++){
                // Hy в правом PML
                // Cx-NLAYER < X < Cx
                int m = x - Hy[y].length + NLAYER + 1;
                // m starts at 1, so m-1 stays in range.
                Hy[y][x] = PML1[0][m][0]*Hy[y][x] + PML1[0][m][1]*(Ez[y][x] - Ez[y][x-1] + Ezxn[x_PML][m] - Ezxn[x_PML][m-1]);
            }
        }
        // НИЖНИЙ фрагмент PML
        for(y = Hy.length-NLAYER;y < Hy.length;y++){
            // Ezyn is added on both sides across the full width, including the middle columns.
            int m = y - Hy.length + NLAYER;
            // вычисление Hy нижней PML гр. слоя на шаге n+1
            // левый фрагмент boundary
            // 1 <= X <= NLAYER
            for(int x = 1;x <= NLAYER;x++){
                // x = 1 gives p = NLAYER-1.
                int p = NLAYER - x;
                Hy[y][x] = PML1[0][p][0]*Hy[y][x] + PML1[0][p][1]*(Ez[y][x] - Ez[y][x-1] + Ezyn[m][x] - Ezyn[m][x-1]);
            }
            // центральный фрагмент HField
            for(int x = NLAYER + 1;x < Hy[y].length-NLAYER-1;x++)
                Hy[y][x] += D*(Ez[y][x] - Ez[y][x-1] + Ezyn[m][x] - Ezyn[m][x-1]);
            // правый фрагмент PML
            // Cx-NLAYER <= X < Cx
            for(int x = Hy[y].length-NLAYER-1;x < Hy[y].length-1;x++){
                // x = cx-NLAYER gives p = 0, and the last column gives NLAYER-1.
                int p = x - Hy[y].length + NLAYER + 1;
                Hy[y][x] = PML1[0][p][0]*Hy[y][x] + PML1[0][p][1]*(Ez[y][x] - Ez[y][x-1] + Ezyn[m][x] - Ezyn[m][x-1]);
            }
        }
    }

    final int cycle = 64;
    public int pulse = 0; // 0 WAVELET, 1 STEP, 2 SINE
    public Boolean monopole = true;
};
