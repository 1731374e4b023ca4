/*
 * Collapses back-to-back repeats of a frame sequence in a stack trace. filter calls
 * collapseRepeats, which scans the frames once and keeps a map of each frame's latest index to
 * find a candidate period. isRepeatedSequence then confirms that the block repeats before it is
 * copied or skipped.
 */
package app.trace;

import java.util.HashMap;
import java.util.Map;

public class StackTraceDeduper implements StackTraceFilter {

    /**
     * Number of consecutive copies of a repeated block to keep. The default of 1 keeps only the
     * first copy, and values below 1 behave like 1.
     */
    private final int maxRepeats;

    public StackTraceDeduper() {
        this(1);
    }

    public StackTraceDeduper(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    // True when the frames from start1 up to start2 appear again right after start2.
    private static boolean isRepeatedSequence(StackTraceElement[] elements, int start1, int start2) {
        int length = start2 - start1;
        if (start2 + length > elements.length) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            if (!elements[i + start1].equals(elements[i + start2])) {
                return false;
            }
        }
        return true;
    }

    // Copies the frames, keeping at most maxRepeats back-to-back copies of a repeated sequence.
    private static StackTraceElement[] collapseRepeats(StackTraceElement[] elements,
            int maxRepeats) {
        Map<StackTraceElement, Integer> lastSeenAtMap = new HashMap<>();
        StackTraceElement[] repeatFreeElements = new StackTraceElement[elements.length];
        int repeatFreeLen = 0;
        int repeatCount = 1;
        int i = 0;
        while (i < elements.length) {
            StackTraceElement element = elements[i];
            Integer lastSeenAtInt = lastSeenAtMap.get(element);
            lastSeenAtMap.put(element, i);
            // With maxRepeats 1, take frames A B A B A B C. At index 2, A was last seen at 0 and
            // frames 0-1 match frames 2-3, so the block of 2 is skipped. At index 4, the same
            // holds against index 2. C is then copied, giving A B C. With maxRepeats 2, the result
            // is A B A B C.
            if (lastSeenAtInt != null && isRepeatedSequence(elements, lastSeenAtInt, i)) {
                int repeatLength = i - lastSeenAtInt;
                if (repeatCount < maxRepeats) {
                    System.arraycopy(elements, i, repeatFreeElements, repeatFreeLen, repeatLength);
                    repeatFreeLen += repeatLength;
                    ++repeatCount;
                }
                // Minus one because the ++i below supplies the last step, which leaves i on the
                // first frame after the block.
                i += repeatLength - 1;
            } else {
                repeatFreeElements[repeatFreeLen] = elements[i];
                ++repeatFreeLen;
                repeatCount = 1;
            }
            ++i;
        }
        StackTraceElement[] result = new StackTraceElement[repeatFreeLen];
        System.arraycopy(repeatFreeElements, 0, result, 0, repeatFreeLen);
        return result;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] elements) {
        StackTraceElement[] dedupedElements = collapseRepeats(elements, maxRepeats);
        // A shorter copy is returned only when something was collapsed. Otherwise the caller gets
        // the same input array back, as happens for an empty trace.
        if (dedupedElements.length < elements.length) {
            return dedupedElements;
        }
        return elements;
    }

}
