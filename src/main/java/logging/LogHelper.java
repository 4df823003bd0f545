/*
 * Most public methods here are static one-line aliases. Many names share one body, so a call's
 * result depends only on its argument shape and on the Log level that body uses. A message is
 * either concatenated on the spot or built in a StringBuilder that the caller starts, often with
 * newBuilder, and later extends. The builder writers append to that builder in place, so it keeps
 * the added text after the call. Names are overloaded by argument count, so one name can log at
 * different levels depending on how many arguments it gets.
 */
package logging;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

// Shared helpers that the app's classes call to build a log message (a prefix, a value, a suffix, or a
// card's log flag and text) and write it through android.util.Log, plus a few small text and color helpers.
public final class LogHelper {

    private LogHelper() {
    }

    // ---- building messages ----

    public static String concat(String prefix, Object value) {
        // String concatenation turns a null prefix or value into the text "null" instead of
        // throwing; for example, concat("id=", null) gives "id=null". formatMessage and the
        // prefix-and-value writers below build their text the same way.
        return prefix + value;
    }

    /**
     * This is the three-part form. buildLogPrefix returns the same text, and the StringBuilder
     * variants below produce it as a mutable builder instead.
     */
    public static String concat(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String formatMessage(String prefix, Object value) {
        return prefix + value;
    }

    public static String buildLogPrefix(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Returns a new builder seeded with prefix, value and suffix, ready for the append and log
     * writers below to extend. A null prefix makes the StringBuilder constructor throw
     * NullPointerException, unlike the concat forms. A null value or suffix is appended as "null".
     */
    public static StringBuilder newBuilder(String prefix, Object value, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /**
     * buildMessage, startBuilder and joinMessage forward here, so each call starts an independent
     * builder that shares nothing with earlier ones.
     */
    public static StringBuilder buildMessage(String prefix, Object value, String suffix) {
        return newBuilder(prefix, value, suffix);
    }

    public static StringBuilder startBuilder(String prefix, Object value, String suffix) {
        return newBuilder(prefix, value, suffix);
    }

    public static StringBuilder joinMessage(String prefix, Object value, String suffix) {
        return newBuilder(prefix, value, suffix);
    }

    /**
     * Appends first, separator, second and suffix in that order. For example, (x, "=", 3, ", ")
     * turns a builder holding "a: " into "a: x=3, ". appendValues forwards here unchanged.
     */
    public static void append(StringBuilder builder, Object first, String separator, Object second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }

    public static void appendValues(StringBuilder builder, Object first, String separator, Object second, String suffix) {
        append(builder, first, separator, second, suffix);
    }

    // appends a color as hex, then the next label
    public static void appendHex(int color, StringBuilder builder, String suffix) {
        // Integer.toHexString writes lowercase digits with no leading zeros and treats the int as
        // unsigned. So 0xFF00FF00 gives "ff00ff00", while 0x0000FF gives just "ff". appendValue is
        // an alias.
        builder.append(Integer.toHexString(color));
        builder.append(suffix);
    }

    public static void appendValue(int color, StringBuilder builder, String suffix) {
        appendHex(color, builder, suffix);
    }

    // a card's log flag, the text, a value (a Bundle) and the label of what comes next
    public static void appendAll(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        // Writes the four parts with no separators, so any spacing must already be in the strings,
        // and a null part appears as "null". appendParts, appendLog, appendWithValue,
        // appendWithData and logBundleTo all forward here, and none of them writes to the log;
        // they only extend the builder.
        builder.append(logFlag);
        builder.append(msg);
        builder.append(value);
        builder.append(suffix);
    }

    public static void appendParts(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        appendAll(builder, logFlag, msg, value, suffix);
    }

    public static void appendLog(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        appendAll(builder, logFlag, msg, value, suffix);
    }

    public static void appendWithValue(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        appendAll(builder, logFlag, msg, value, suffix);
    }

    public static void appendWithData(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        appendAll(builder, logFlag, msg, value, suffix);
    }

    public static void logBundleTo(StringBuilder builder, String logFlag, String msg, Object value, String suffix) {
        appendAll(builder, logFlag, msg, value, suffix);
    }

    // ---- prefix + value, logged under tag ----

    public static void log(String prefix, Object value, String tag) {
        // Concatenates at call time and writes at debug level. The writers from here through
        // logDebugValue share this body, so a name says nothing about the value's type; logInt and
        // logBoolean accept any Object.
        Log.d(tag, prefix + value);
    }

    public static void logValue(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logBoolean(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logFlag(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logInt(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logConcat(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logStateChange(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logDebugValue(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logInfo(String prefix, Object value, String tag) {
        // Info level. logInfoValue writes the same text at the same level.
        Log.i(tag, prefix + value);
    }

    public static void logInfoValue(String prefix, Object value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void warn(String prefix, Object value, String tag) {
        // Warning-level form of the same prefix-plus-value message.
        Log.w(tag, prefix + value);
    }

    public static void logError(String prefix, Object value, String tag) {
        // Error level. logErrorWithMessage, logMessage, logWithMessage and logWithPrefix below
        // also write with Log.e, though most of their names carry no level.
        Log.e(tag, prefix + value);
    }

    public static void logErrorWithMessage(String prefix, Object value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logMessage(String prefix, Object value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logWithMessage(String prefix, Object value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logWithPrefix(String prefix, Object value, String tag) {
        Log.e(tag, prefix + value);
    }

    // ---- prefix + exception, logged as an error ----

    public static void logException(String prefix, Throwable e, String tag) {
        // Concatenation uses Throwable.toString(), which is the class name plus ": " and the
        // message when there is one. With prefix "load: " and new IllegalStateException("busy"),
        // the line reads "load: java.lang.IllegalStateException: busy". No stack trace is written,
        // because the throwable is not passed to Log.e as its own argument. The five methods that
        // follow behave identically.
        Log.e(tag, prefix + e);
    }

    public static void logExceptionMessage(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static void logMessageWithError(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static void logThrowable(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static void logWithException(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static void logErrorWithThrowable(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    // ---- exception appended to a started message ----

    public static void logException(Throwable e, StringBuilder builder, String tag) {
        // Appends the exception's toString() to the caller's builder and logs the whole builder at
        // error level. The builder keeps the added text, so reusing it would repeat this exception
        // in a later message. Argument order picks the overload: a Throwable first selects this
        // form, a String first the prefix form above.
        builder.append(e);
        Log.e(tag, builder.toString());
    }

    public static void logError(Throwable e, StringBuilder builder, String tag) {
        // logError, logBuilderWithError and logExceptionWithBuilder only forward to the builder
        // form of logException.
        logException(e, builder, tag);
    }

    public static void logBuilderWithError(Throwable e, StringBuilder builder, String tag) {
        logException(e, builder, tag);
    }

    public static void logExceptionWithBuilder(Throwable e, StringBuilder builder, String tag) {
        logException(e, builder, tag);
    }

    // ---- a value appended to a started message ----

    private static String finish(StringBuilder builder, Object value) {
        // Shared tail for the builder writers below. It appends value (null becomes "null") and
        // returns the full text, leaving the builder extended by that value.
        builder.append(value);
        return builder.toString();
    }

    public static void log(StringBuilder builder, Object value, String tag) {
        // This overload is chosen over log(String, Object, String) whenever the first argument is
        // a StringBuilder. For example, a builder holding "pos=" with value 4 logs "pos=4" at
        // debug level. The writers through logWithPosition differ only in name, whatever type
        // their names suggest.
        Log.d(tag, finish(builder, value));
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void appendAndLogInt(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void appendIntAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logAppended(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logAppendedInt(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logBuilderWithInt(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logDebug(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logDebugWithInt(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logValue(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void logWithPosition(StringBuilder builder, Object value, String tag) {
        Log.d(tag, finish(builder, value));
    }

    public static void error(StringBuilder builder, Object value, String tag) {
        // From here through logWithNumber, the same appended message goes out at error level. That
        // includes logWithInt and logWithNumber, whose names carry no level.
        Log.e(tag, finish(builder, value));
    }

    public static void logError(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void appendAndLogIntError(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void appendIntAndLogError(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void logErrorValue(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void logErrorWithInt(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void logWithInt(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void logWithIntError(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    public static void logWithNumber(StringBuilder builder, Object value, String tag) {
        Log.e(tag, finish(builder, value));
    }

    // ---- a card's log flag and text, logged under tag ----

    private static String flagged(StringBuilder builder, String logFlag, String msg) {
        // Appends logFlag, then msg, with no separator, and returns the whole builder. Text
        // already in the builder comes first: a builder holding "card " with flag "[7]" and msg
        // "tap" yields "card [7]tap".
        builder.append(logFlag);
        builder.append(msg);
        return builder.toString();
    }

    public static void appendAndLog(StringBuilder builder, String logFlag, String msg, String tag) {
        // Debug level. With four arguments appendAndLog lands here, while the three-argument
        // overload logs a value at debug level and the five-argument one logs at info level.
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logAction(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logAppended(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logClicked(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logConcat(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logDebug(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logEvent(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logPair(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void logText(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void trace(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void traceJoined(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg));
    }

    public static void info(StringBuilder builder, String logFlag, String msg, String tag) {
        // Info level for the flag-and-text message; logInfo and appendAndLogInfo are identical.
        Log.i(tag, flagged(builder, logFlag, msg));
    }

    public static void logInfo(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg));
    }

    public static void appendAndLogInfo(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg));
    }

    public static void warn(StringBuilder builder, String logFlag, String msg, String tag) {
        // Warning level from here through logNoClickData. appendAndReport only writes to the log,
        // like the rest.
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void logWarn(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void logWarning(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void logPairWarning(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void appendAndLogWarn(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void warnConcat(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void appendAndReport(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void logNoClickData(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.w(tag, flagged(builder, logFlag, msg));
    }

    public static void logError(StringBuilder builder, String logFlag, String msg, String tag) {
        // Error level from here to printAppended, which also goes through Log.e rather than
        // standard output.
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logJoined(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logJoinedError(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logMessage(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logMissing(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logNullValue(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logPrimary(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logSecondary(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logWithFlag(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void logWithText(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    public static void printAppended(StringBuilder builder, String logFlag, String msg, String tag) {
        Log.e(tag, flagged(builder, logFlag, msg));
    }

    // ---- a card's log flag, text and value (a Bundle), logged under tag ----

    private static String flagged(StringBuilder builder, String logFlag, String msg, Object value) {
        // Same as the three-part flagged, with value appended last through String.valueOf, so a
        // null value prints "null".
        builder.append(logFlag);
        builder.append(msg);
        builder.append(value);
        return builder.toString();
    }

    public static void appendAndLog(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        // Info level is the default for this value form: each method from appendAndLog through
        // logWithValue writes with Log.i. Only debug, logDebug and logWarn below pick another
        // level.
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void appendAndLogObject(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void appendAndLogValue(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void appendValueAndLog(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logBundle(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logConcatWithValue(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logData(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logJoinedWith(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logValue(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logWithBundle(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logWithData(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logWithValue(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.i(tag, flagged(builder, logFlag, msg, value));
    }

    public static void debug(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        // debug and logDebug write the same text at debug level.
        Log.d(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logDebug(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        Log.d(tag, flagged(builder, logFlag, msg, value));
    }

    public static void logWarn(StringBuilder builder, String logFlag, String msg, Object value, String tag) {
        // Warning-level counterpart. The two-argument logWarn below instead takes a finished tag
        // and message.
        Log.w(tag, flagged(builder, logFlag, msg, value));
    }

    // ---- tag and message ----

    public static void logDebug(String tag, String msg) {
        // In this pair the tag comes first, unlike the other writers, which take it last. Swapping
        // the two strings still compiles and silently changes the tag.
        Log.d(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    // ---- small helpers ----

    public static void addAll(List<String> list, String... values) {
        // Adds the values to the end of list in argument order, duplicates included. An empty call
        // adds nothing, and a fixed-size or unmodifiable list throws
        // UnsupportedOperationException.
        Collections.addAll(list, values);
    }

    // (a - b) * c + d: the tail of the viscous fluid interpolation
    public static float blend(float a, float b, float c, float d) {
        // Worked example: a = 1, b = 0.5, c = 0.4 and d = 0.6 give (0.5 × 0.4) + 0.6 = 0.8.
        return ((a - b) * c) + d;
    }

    // sets a text color given as "#aarrggbb" and the view's alpha
    public static void applyTextColor(String color, float alpha, TextView view) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, and it runs
        // first, so a bad string leaves both color and alpha unchanged. setAlpha then fades the
        // whole view, on top of any alpha inside the color itself.
        view.setTextColor(Color.parseColor(color));
        view.setAlpha(alpha);
    }

    /**
     * setColorWithAlpha, setTextColor and setTextColorWithAlpha are aliases with the same argument
     * order.
     */
    public static void setColorWithAlpha(String color, float alpha, TextView view) {
        applyTextColor(color, alpha, view);
    }

    public static void setTextColor(String color, float alpha, TextView view) {
        applyTextColor(color, alpha, view);
    }

    public static void setTextColorWithAlpha(String color, float alpha, TextView view) {
        applyTextColor(color, alpha, view);
    }
}
