package app.geometry;

import java.io.Serializable;


import org.apache.commons.math3.geometry.partitioning.BSPTree;

/**
 * Implementations are Serializable because the interface extends it. Faces and tree share the type
 * parameter S.
 */
public interface Region<S extends org.apache.commons.math3.geometry.Space, P extends org.apache.commons.math3.geometry.Point<S>>
        extends Serializable {

    /** Get the boundary faces.
     * @return array of boundary faces
     */
    P[] getBoundaryFaces();

    /** Get the underlying tree.
     * @return underlying tree
     */
    BSPTree<S> getTree();

}
