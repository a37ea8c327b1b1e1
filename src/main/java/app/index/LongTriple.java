/*
 * Mutable holder for three public long values, each zero until assigned.
 */
package app.index;

public class LongTriple {
    public long first;
    public long second;
    public long third;
}
