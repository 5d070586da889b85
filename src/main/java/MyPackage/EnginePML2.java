/*
 * Advances a two-dimensional leapfrog field simulation: one electric component Ez on an interior
 * grid and two magnetic components Hx, Hy on a larger grid padded by NLAYER absorbing cells on
 * every side. In the padding, Ez is kept as two split parts in separate border arrays, decayed by
 * per-depth coefficients from initField. step() updates every E value from H differences, writes
 * the source value at the grid centre, then updates H from the new E values. Call clear() to
 * restart from zero fields at time 0 while keeping the screen in R.
 */
package MyPackage;

public class EnginePML2 
{
/**
 * Interior Ez only, indexed [row][column] with ySize rows and xSize columns; the border Ez lives
 * in the four split arrays below.
 */
public double Ez[][];
/**
 * Hx has one more row than the padded grid and Hy one more column. HField never writes Hx rows 0
 * and fully or Hy columns 0 and fullx, so these stay zero as the outer edge.
 */
public double Hx[][];
public double Hy[][];
/**
 * Top border strip, NLAYER rows by the full padded width. The last index holds two split parts:
 * [0] is driven by Hy differences along x, [1] by Hx differences along y. The border Ez value is
 * their sum.
 */
private double Ezy0[][][];
private double Ezyn[][][];
/**
 * Left and right border columns of the middle band, one row per interior row, with the same
 * two-part split.
 */
private double Ezx0[][][];
private double Ezxn[][][];
/**
 * PML1[0] holds H coefficients and PML1[1] holds E coefficients, indexed by depth into the border.
 * Entry [0] is the decay factor and [1] the update factor.
 */
private double PML1[][][];

/**
 * A cell with a nonzero value keeps its Ez fixed during EField.
 */
public int R[][];

/**
 * Update factor for the plain, non-absorbing cells; at depth 0 the border factors are close to it.
 */
static final double D = 0.5;	// dig etal
static final int NLAYER = 16;
/**
 * Used only to wrap time for the sine source; the pulse shapes use CYCLE.
 */
final int cycle = 64;
double U = 1./3;
int time;
int xSize, ySize;

public EnginePML2 (int w, int h)
{
xSize = w;
ySize = h;
int fullx = xSize + 2 * NLAYER;
int fully = ySize + 2 * NLAYER;
R = new int[ySize][xSize];
Ez = new double[ySize][xSize];
Hx = new double[fully + 1][fullx];
Hy = new double[fully][fullx + 1];
Ezy0 = new double[NLAYER][fullx][2];
Ezyn = new double[NLAYER][fullx][2];
// h equals ySize here, so there is one entry per interior row.
Ezx0 = new double[h][NLAYER][2];
Ezxn = new double[h][NLAYER][2];

PML1 = new double[2][NLAYER][2];
initField();
} //EnginePML2 ()

public void clearStruct() // Clear structure
{
for(int n = 0; n < R.length; n++)
   {
	for(int m = 0; m < R[n].length; m++)
	R[n][m] = 0;
   } //for n
} //clearStruct()

private void  clearField (double[][] F) // Clear field
{
for(int n = 0; n < F.length; n++)
   {
	for(int m = 0; m < F[n].length; m++)
	   {
		   F[n][m] = 0.;
	   } // for m
   } // for n
} // clearField (double[][] F)

private void clearField (double[][][] F) // Clear field
{ 
for (int n = 0; n < F.length; n++)
   {
    for (int m = 0; m < F[n].length; m++)
		{
		 for (int k = 0; k < F[n][m].length; k++)
			{
			 F[n][m][k] = 0.;
			} // for k
		} // for m
   } // for n
} // clearField (double[][][] F)

public void initField() 
{
for (int k = 0; k < 2; k++)
   {
    for (int n = 0; n < NLAYER; n++)
	   {
        // t rises with depth and reaches 1 at the outermost E cell. For k=1 and n=NLAYER-1,
        // t=(32/32)^4=1, giving a decay of exp(-1)≈0.368 and an update factor of
        // 0.5*(1-0.368)/1≈0.316.
        double t = Math.pow (((2 * n + k + 1) / (2. * NLAYER)), 4);
        PML1[k][n][0] = Math.exp (-t);
        PML1[k][n][1]  = D * (1-Math.exp (-t)) / t;
	   } // for n
   }// for k
  // Coefficients are computed before clearing, so the constructor leaves the engine ready to step.
  clear();
} // initField()
   
/**
 * R is not touched, so any screen survives a reset; clearStruct removes it.
 */
public void clear() 
{
 clearField (Ez);
 clearField (Hx);
 clearField (Hy);
 clearField (Ezy0);
 clearField (Ezyn);
 clearField (Ezx0);
 clearField (Ezxn);
 time = 0;
} // clear()

static final double CYCLE = 64;

/**
 * Advances time and computes the source value y. It then overwrites Ez directly rather than adding
 * to it.
 */
private void inc() 
{
 time++;
 double y = 0;
 switch(pulse)
   {
  	case (0) :
  	          // Pulse 0 runs while time is at most 2*CYCLE, with t0 going from -1 to 1. At time
  	          // 96, t0=0.5 and y=-6*exp(-2)≈-0.81. After that, y stays 0.
  	          if (time <= 2*CYCLE) 
			   {
  	     		double t0 = (time - CYCLE) / CYCLE; 
  	     		y = -12.*t0*Math.exp (-8*t0*t0);
  	     		}
            break;
  	case (1) :
  	        // Pulse 1 rises as a Gaussian and reaches 1 at time CYCLE, then holds at 1. At time
  	        // 32, t0=-0.5 and y=exp(-1.5)≈0.22.
  	        if (time <= CYCLE)
		       {
    		    double t0 = (time-CYCLE)/CYCLE; 
    		    y = Math.exp(-6*t0*t0);
    		   }		
    		else 
    			y = 1.;
    		break;
    default:
    		// Any other pulse value gives a sine with a period of 64 steps; time is wrapped to
    		// 0..63 first.
    		time = time % cycle;
			y = Math.sin(2*Math.PI*time/CYCLE);
    } // switch	
   if (monopole) 
      Ez[Ez.length/2][Ez[0].length/2] = y;	 
   else
	  {   
   		// Two cells four rows apart, driven with opposite signs.
   		Ez[Ez.length/2-2][Ez[0].length/2] = y;
   		Ez[Ez.length/2+2][Ez[0].length/2] = -y;
	  }   
} //inc()

public void step() 
{
// The source is written after the E update, so EField cannot overwrite it, and before HField reads
// it.
EField();
inc();
HField();
} //step()

void EField() 
{
 // Top strip, part [0]. In the corner columns, depth counts outward from the interior edge, so m=0
 // uses the strongest coefficient. The middle columns get the plain update with no x loss.
 for (int n = 0; n < NLAYER; n++)  
	{   
    for (int m = 0; m < NLAYER; m++)
	 	{
	     int k = NLAYER-1-m;
	     Ezy0[n][m][0] = PML1[1][k][0] * Ezy0[n][m][0] 
	    		 + PML1[1][k][1] * (Hy[n][m + 1] - Hy[n][m]);
	 	} //for
    for (int m = NLAYER; m < NLAYER + xSize; m++)
		 	Ezy0[n][m][0] += D * (Hy[n][m + 1] - Hy[n][m]);  
    for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++)
		 	{
		     int k = m - NLAYER - xSize;
		     Ezy0[n][m][0] = PML1[1][k][0] * Ezy0[n][m][0] 
		    		 + PML1[1][k][1] * (Hy[n][m + 1] - Hy[n][m]);
		 	} //for
	} // for n
// Ez
 for (int n = 0; n < NLAYER; n++) 
	{
     // Top strip, part [1]. Depth k grows toward row 0, the outer edge.
     int k = NLAYER - 1 - n;
     for (int m = 0; m < 2 * NLAYER + xSize; m++) 
		{
		 Ezy0[n][m][1] = PML1[1][k][0] * Ezy0[n][m][1] 
				 - PML1[1][k][1]*(Hx[n + 1][m] - Hx[n][m]);
	 	} //for
	} // for n
//Ez
 for (int n = NLAYER; n < NLAYER + ySize; n++) 
	{
     int k = n - NLAYER;
     for (int m = 0; m < NLAYER; m++) 
		{
		 int i = NLAYER-1-m;
		 // Left border: only the x-driven part [0] is decayed, while part [1] uses the plain D
		 // update.
		 Ezx0[k][m][0] = PML1[1][i][0] * Ezx0[k][m][0] 
		         + PML1[1][i][1] * (Hy[n][m + 1] - Hy[n][m]);
		 Ezx0[k][m][1] -= D * (Hx[n + 1][m] - Hx[n][m]);						  
		} // for m
	 for (int m = NLAYER; m < NLAYER + xSize; m++) 
		{
		 int i = m - NLAYER;
		 // Interior cells with a nonzero R value skip the update and keep their current value.
		 if (R[k][i] == 0) // No screen 
            Ez[k][i] += D * (Hy[n][m + 1] - Hy[n][m] - Hx[n + 1][m] + Hx[n][m]);
		} //m
	 for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++) 
		{
		 int i = m-NLAYER-xSize;
		 Ezxn[k][i][0] = PML1[1][i][0] * Ezxn[k][i][0] + PML1[1][i][1] * (Hy[n][m + 1] - Hy[n][m]);
		 Ezxn[k][i][1] -= D * (Hx[n + 1][m] - Hx[n][m]);
	 	} //m
	} //n
 for (int n = NLAYER + ySize; n < 2 * NLAYER + ySize; n++) 
	{
     // Bottom strip mirrors the top one. Depth here is the row index k, which increases outward.
     int k = n - ySize - NLAYER;
     for (int m = 0; m < NLAYER; m++) 
		{
		 int i = NLAYER - 1 - m;
		 Ezyn[k][m][0] = PML1[1][i][0] * Ezyn[k][m][0] 
				 + PML1[1][i][1] * (Hy[n][m+1] - Hy[n][m]);
		} // for m
     for (int m = NLAYER; m < NLAYER + xSize; m++) 
		Ezyn[k][m][0] += D * (Hy[n][m + 1] - Hy[n][m]); 
     for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++) 
		 {
		  int i = m - NLAYER - xSize;
		  Ezyn[k][m][0] = PML1[1][i][0] * Ezyn[k][m][0] 
		         + PML1[1][i][1] * (Hy[n][m + 1] - Hy[n][m]);
	 	 } // for m
	} // for n
 for (int n = NLAYER + ySize; n < 2 * NLAYER + ySize; n++) 
	{
     int k = n - ySize - NLAYER;
     for (int m = 0; m < 2 * NLAYER + xSize; m++) 
		{
		 Ezyn[k][m][1] = PML1[1][k][0] * Ezyn[k][m][1] 
				 - PML1[1][k][1] * (Hx[n + 1][m] - Hx[n][m]);
		} // for m
	} // for n
} // EField()

/**
 * Updates Hx, then Hy, over the whole padded grid. Each H value uses the difference of the two
 * neighbouring E values; in the border, an E value is the sum of its two split parts.
 */
void HField() 
{
 // Hx rows inside the top strip, at depth NLAYER-n. Row 0 is skipped.
 for (int n = 1; n < NLAYER; n++) 
	{
     int k = NLAYER-n;
     for (int m = 0; m < 2 * NLAYER + xSize; m++) 
		{
		 Hx[n][m] = PML1[0][k][0] * Hx[n][m] 
				 - PML1[0][k][1] * (Ezy0[n][m][0] + Ezy0[n][m][1] - Ezy0[n-1][m][0] - Ezy0[n-1][m][1]);  
		} // for m
	} // for n
// Hx
 int n = NLAYER;
 // Hx row NLAYER sits on the seam between the top strip and the middle band. It mixes the last
 // Ezy0 row with row 0 of Ezx0, Ez or Ezxn and uses depth 0.
 for (int m = 0; m < NLAYER; m++) 
	Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (Ezx0[0][m][0] + Ezx0[0][m][1] - Ezy0[n - 1][m][0] - Ezy0[n - 1][m][1]);
// Hx
 for (int m = NLAYER; m < NLAYER + xSize; m++) 
	{
     int k = m - NLAYER;
     Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (Ez[0][k] - Ezy0[n - 1][m][0] - Ezy0[n - 1][m][1]);
    } // for m
// Hx	
 for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++) 
	{
     int k = m - xSize - NLAYER;
     Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (Ezxn[0][k][0] + Ezxn[0][k][1] - Ezy0[n - 1][m][0] - Ezy0[n - 1][m][1]);
	} // for m
 // Middle-band Hx rows use the plain D update, differencing the same kind of E array on both
 // sides.
 for (n = NLAYER + 1; n < NLAYER + ySize; n++) 
	{
     int k = n - NLAYER;
     for (int m = 0; m < NLAYER; m++) 
		Hx[n][m] -= D * (Ezx0[k][m][0] + Ezx0[k][m][1] - Ezx0[k-1][m][0] - Ezx0[k-1][m][1]);
     for (int m = NLAYER; m < NLAYER + xSize; m++) 
		{
		 int i = m - NLAYER;
		 Hx[n][m] -= D * (Ez[k][i] - Ez[k-1][i]);
		} // for m
     for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++) 
		Hx[n][m] -= D * (Ezxn[k][m - NLAYER - xSize][0]
			+ Ezxn[k][m - NLAYER - xSize][1] - Ezxn[k - 1][m - NLAYER - xSize][0]
				     					- Ezxn[k - 1][m - NLAYER - xSize][1]);
	} // for n
 
// Hx
 n = ySize + NLAYER;
 // Seam between the last interior row and the first row of Ezyn, again at depth 0.
 int k = ySize - 1;
 for (int m = 0; m < NLAYER; m++) 
	Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (Ezyn[0][m][0] + Ezyn[0][m][1] - Ezx0[k][m][0] - Ezx0[k][m][1]);
// Hx	
 for (int m = NLAYER; m < NLAYER + xSize; m++) 
	{
	 int i = m - NLAYER;
     Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (-Ez[k][i] + Ezyn[0][m][0] + Ezyn[0][m][1]);
	} // for m
// Hx
 for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++) 
	{
     int i = m-NLAYER-xSize;
     Hx[n][m] = PML1[0][0][0] * Hx[n][m] - PML1[0][0][1] * (Ezyn[0][m][0] + Ezyn[0][m][1] - Ezxn[k][i][0] - Ezxn[k][i][1]);
    } // for m	 
 // Inside the bottom strip; the last Hx row is skipped and stays zero.
 for (n = NLAYER + ySize + 1; n < 2 * NLAYER + ySize; n++) 
	{
     int i = n - ySize - NLAYER;
     for (int m = 0; m < 2 * NLAYER + xSize; m++) 
		Hx[n][m] = PML1[0][i][0] * Hx[n][m] - PML1[0][i][1]
				 * (Ezyn[i][m][0] + Ezyn[i][m][1] - Ezyn[i-1][m][0] - Ezyn[i-1][m][1]);
	} // for n
 
// Hy 
 for (n = 0; n < NLAYER; n++) 
	{
     // Hy in the top strip: left columns at depth NLAYER-m, plain middle columns, and right
     // columns at depth m-NLAYER-xSize.
     for (int m = 1; m <= NLAYER; m++) 
		 {
          int i = NLAYER - m;
          Hy[n][m] = PML1[0][i][0] * Hy[n][m] 
        		  + PML1[0][i][1] * (Ezy0[n][m][0] + Ezy0[n][m][1] - Ezy0[n][m-1][0] - Ezy0[n][m-1][1]);
		 } // for m
     for (int m = NLAYER+1; m < NLAYER + xSize; m++) 
		 {
		  Hy[n][m] += D * (Ezy0[n][m][0] + Ezy0[n][m][1] - Ezy0[n][m-1][0] - Ezy0[n][m-1][1]);
		 } // for m
     for (int m = NLAYER + xSize; m < 2 * NLAYER + xSize; m++)
		 {
          int i = m - NLAYER - xSize;
          Hy[n][m] = PML1[0][i][0] * Hy[n][m] 
        		  + PML1[0][i][1] * (Ezy0[n][m][0] + Ezy0[n][m][1] - Ezy0[n][m - 1][0] - Ezy0[n][m - 1][1]);
		 } // for m
	} // for n
 for (n = NLAYER; n < NLAYER + ySize; n++) 
	{
     k = n - NLAYER;
     for (int m = 1; m < NLAYER; m++) 
		 {
          int i = NLAYER - m;
          Hy[n][m] = PML1[0][i][0] * Hy[n][m] 
        		  + PML1[0][i][1] * (Ezx0[k][m][0] + Ezx0[k][m][1] - Ezx0[k][m - 1][0] - Ezx0[k][m - 1][1]);
		 } // for m
// Hy
     int m = NLAYER;
	 // Column NLAYER joins the left border value Ezx0 to interior column 0, using depth 0.
	 Hy[n][m] = PML1[0][0][0] * Hy[n][m] 	      + PML1[0][0][1] * (Ez[k][0] 
			       						- Ezx0[k][m-1][0] - Ezx0[k][m-1][1]);
     for (m = NLAYER + 1; m < NLAYER + xSize; m++) 
		Hy[n][m] += D * (Ez[k][m - NLAYER] - Ez[k][m - NLAYER - 1]);
// Hy
     m = NLAYER + xSize;
     // Column NLAYER+xSize joins interior column xSize-1 to the first Ezxn column.
     Hy[n][m] = PML1[0][0][0] * Hy[n][m] + PML1[0][0][1]
        		 * (Ezxn[k][0][0] + Ezxn[k][0][1] - Ez[k][xSize - 1]);
     for (m = NLAYER + xSize + 1; m < 2 * NLAYER + xSize; m++) 
		{
         int i = m - NLAYER - xSize;
         Hy[n][m] = PML1[0][i][0] * Hy[n][m] + PML1[0][i][1]
        		 * (Ezxn[k][i][0] + Ezxn[k][i][1] - Ezxn[k][i-1][0] - Ezxn[k][i-1][1]);
		} //for m
	} // for n
 for (n= NLAYER + ySize; n < 2 * NLAYER + ySize; n++) 
	{
     k = n - NLAYER - ySize;
     // Hy in the bottom strip, with the same column layout as the top strip.
     for (int m = 1; m <= NLAYER; m++) 
		 {
          int i = NLAYER - m;
          Hy[n][m] = PML1[0][i][0] * Hy[n][m] 
        		  + PML1[0][i][1] * (Ezyn[k][m][0] + Ezyn[k][m][1] - Ezyn[k][m - 1][0] - Ezyn[k][m - 1][1]);
		 } // for m
	 for (int m = NLAYER + 1; m < NLAYER + xSize; m++) 
	     Hy[n][m] += D * (Ezyn[k][m][0] + Ezyn[k][m][1] - Ezyn[k][m - 1][0] - Ezyn[k][m - 1][1]);
     for (int m=NLAYER+xSize; m < 2 * NLAYER + xSize; m++) 
		 {
		  int i = m - NLAYER - xSize;
		  Hy[n][m] = PML1[0][i][0] * Hy[n][m] 
        		  + PML1[0][i][1] * (Ezyn[k][m][0] + Ezyn[k][m][1] - Ezyn[k][m - 1][0] - Ezyn[k][m - 1][1]);
		 } // for m
	} // for n
} // HField()

/**
 * Selects the source shape in inc: 0 is a single-cycle pulse, 1 is a rising step, and any other
 * value is a sine.
 */
public int pulse = 0;

/**
 * When true, the source is one centre cell; when false, it is two opposite-sign cells around the
 * centre.
 */
public Boolean monopole = true;

} // EnginePML2
