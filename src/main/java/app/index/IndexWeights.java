/*
 * Pairs an int index array with a float weight array, keeping both array references as passed in.
 */
package app.index;

public class IndexWeights {
    public int[] indices;
    public float[] weights;

    public IndexWeights(int[] indices, float[] weights)
    {
        this.indices=indices;
        this.weights=weights;
    }
}
