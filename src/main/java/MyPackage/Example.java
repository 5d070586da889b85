/*
 * Builds one of three engines from command-line arguments, runs it, and prints a text map of Ez.
 * The engines share no type, so each switch case copies that engine's Ez and R arrays and binds
 * its step as a Runnable; everything after the switch works the same for all three. An optional
 * seventh argument fills one row of R before any step runs. Any RuntimeException from parsing, a
 * missing argument, a bad row index or a step prints the usage line and exits with status 1.
 */
package MyPackage;

//
// Пример: запускает один из трёх движков и печатает грубую карту Ez.
//
public class Example {
    static final String USAGE = "usage: java MyPackage.Example ENGINE(0|1|2) WIDTH HEIGHT STEPS [PULSE(0|1|2)] [mono|dipole] [SCREEN_ROW]";

    public static void main(String[] args){
        double[][] Ez;
        int[][] R;
        Runnable step;
        try{
            int engine = Integer.parseInt(args[0]);
            int cx = Integer.parseInt(args[1]), cy = Integer.parseInt(args[2]);
            int steps = Integer.parseInt(args[3]);
            int pulse = args.length > 4 ? Integer.parseInt(args[4]) : 0;
            if(args.length > 5 && !args[5].equals("mono") && !args[5].equals("dipole"))
                throw new IllegalArgumentException(args[5]);
            // True when the sixth argument is absent or "mono"; any other word was already
            // rejected above.
            Boolean monopole = args.length < 6 || args[5].equals("mono");
            switch(engine){
                case 0: { EnginePML0 e = new EnginePML0(cx, cy); e.pulse = pulse; e.monopole = monopole; Ez = e.Ez; R = e.R; step = e::step; break; }
                case 1: { EnginePML1 e = new EnginePML1(cx, cy); e.pulse = pulse; e.monopole = monopole; Ez = e.Ez; R = e.R; step = e::step; break; }
                case 2: { EnginePML2 e = new EnginePML2(cx, cy); e.pulse = pulse; e.monopole = monopole; Ez = e.Ez; R = e.R; step = e::step; break; }
                default: throw new IllegalArgumentException(args[0]);
            }
            if(args.length > 6){
                // экран во всю ширину со щелью в 5 ячеек по центру
                int row = Integer.parseInt(args[6]);
                for(int x = 0; x < cx; x++)
                    R[row][x] = Math.abs(x - cx/2) > 2 ? 1 : 0;
            }
            for(int t = 0; t < steps; t++)
                step.run();
        }
        catch(RuntimeException ex){
            System.err.println(USAGE);
            System.exit(1);
            // System.exit is not known to Java's definite-assignment rules to end the method, so
            // this return is what lets Ez be read below.
            return;
        }
        // карта: не более 78 столбцов и 39 строк
        int cols = Math.min(Ez[0].length, 78), rows = Math.min(Ez.length, 39);
        double max = 0;
        for(double[] row : Ez)
            for(double v : row)
                max = Math.max(max, Math.abs(v));
        for(int i = 0; i < rows; i++){
            StringBuilder line = new StringBuilder();
            for(int j = 0; j < cols; j++){
                // Samples evenly instead of shrinking the map; with 200 rows and rows = 39, i = 38
                // reads row 38*200/39 = 194.
                double v = Ez[i*Ez.length/rows][j*Ez[0].length/cols];
                // Values within ±0.01 print as blanks, so only the sign of larger values shows.
                line.append(v > 0.01 ? '+' : v < -0.01 ? '-' : ' ');
            }
            System.out.println(line);
        }
        System.out.printf("max |Ez| = %.4g%n", max);
    }
};
