import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

/**
 * Part of the Maven build (initialize): converts the Support Library AAR args[0] to AndroidX into args[1] (classes,
 * resources and manifest) with Jetifier's default config, as the Android build's Jetifier does (signatures stripped).
 */
class Jetify {
    public static void main(String[] args) {
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS())
            .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
