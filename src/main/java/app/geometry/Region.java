package app.geometry;

import java.io.Serializable;

import org.apache.commons.math3.exception.c_2;
import org.apache.commons.math3.geometry.partitioning.o_2;

/**
 * Implementations are Serializable because the interface extends it. Faces and tree share the type
 * parameter S.
 */
public interface Region<S extends org.apache.commons.math3.geometry.b_2, P extends org.apache.commons.math3.geometry.a_2<S>>
        extends Serializable {

    /** Get the boundary faces.
     * @return array of boundary faces
     */
    P[] getBoundaryFaces();

    /** Get the underlying tree.
     * @return underlying tree
     */
    o_2<S> getTree() throws c_2;

}
