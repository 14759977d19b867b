import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Rewrites android.support.* references to androidx.* (what Gradle's "android.enableJetifier=true" does)
 * in every AAR of the given folder whose name does not start with "androidx." (AndroidX AARs are left alone).
 * Run by maven-antrun-plugin: java -cp <jetifier-processor + deps> tools/Jetify.java target/aar-files
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false /* reversedMode */, false /* rewritingSupportLib */,
                true /* useFallbackIfTypeIsMissing */, false /* allowAmbiguousPackages */,
                false /* stripSignatures */, null /* dataBindingVersion */,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        int n = 0;
        for (File aar : new File(args[0]).listFiles((d, name) -> name.endsWith(".aar") && !name.startsWith("androidx."))) {
            File out = new File(aar.getPath() + ".jetified");
            processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        System.out.println("jetifier: processed " + n + " non-AndroidX AARs in " + args[0]);
    }
}
