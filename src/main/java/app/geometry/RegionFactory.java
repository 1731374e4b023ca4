package app.geometry;

import java.util.Collection;

import org.apache.commons.math3.exception.u_2;

/** Factory building regions from a collection of boundaries.
 */

public interface RegionFactory<S extends org.apache.commons.math3.geometry.b_2, P extends org.apache.commons.math3.geometry.a_2<S>> {

    /** Build a region from its boundaries.
     * @param boundaries boundary of the region
     * @return region instance
     */
    Region<S, P> buildRegion(Collection<P> boundaries) throws u_2, org.apache.commons.math3.exception.a_2;

}
