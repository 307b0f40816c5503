// Build step: rewrites the android.support references of the old library AARs to androidx (jetifier-processor).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // Each entry directly inside the directory named by the first argument is paired with an
        // output file of the same name inside the directory named by the second argument.
        for (File f : new File(args[0]).listFiles()) files.add(new FileMapping(f, new File(args[1], f.getName())));
        // The processor is built from the default mapping configuration that ships with jetifier.
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // Every input file in the set is rewritten into the output file it is paired with.
        p.transform2(files, true, false);
    }
}
