package common;

/**
 * Two values handed back together, as the style renderer reads a cached style: whether it was
 * found, and the picture.
 */
public final class ValuePair<F, S> {

    private final F first;
    private final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
