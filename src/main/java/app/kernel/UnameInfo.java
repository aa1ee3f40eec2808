/*
 * Builds a KernelInfo from Os.uname(): the release string, an empty second field, and the part of
 * the version string that starts at a weekday abbreviation. The result is cached once uname
 * returns non-null.
 */
package app.kernel;

import android.annotation.TargetApi;
import android.system.Os;
import android.system.StructUtsname;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.OptionalValue;
import app.text.Strings;

@TargetApi(28)
public class UnameInfo implements KernelInfoProvider {
    private static final Pattern PATTERN = Pattern
            .compile("(#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");

    private KernelInfo cachedInfo;

    UnameInfo() {
    }

    /**
     * '#1 SMP PREEMPT Mon x' matches and yields 'Mon x'; a version without a leading '#n ' or
     * without a weekday yields an empty string.
     */
    private String parseVersion(String s) {
        Matcher matcher = PATTERN.matcher(s);
        if (matcher.matches()) {
            return Strings.nullToEmpty(matcher.group(2));
        }
        return "";
    }

    @Override
    public OptionalValue<KernelInfo> load() {
        if (cachedInfo != null) {
            return OptionalValue.of(cachedInfo);
        }

        StructUtsname utsname = Os.uname();
        if (utsname != null) {
            cachedInfo = new KernelInfo(Strings.nullToEmpty(utsname.release),
                    "",
                    parseVersion(Strings.nullToEmpty(utsname.version)));
        }

        return OptionalValue.ofNullable(cachedInfo);
    }
}
