package app.geometry;

import java.util.Collection;



/** Factory building regions from a collection of boundaries.
 */

public interface RegionFactory<S extends org.apache.commons.math3.geometry.Space, P extends org.apache.commons.math3.geometry.Point<S>> {

    /** Build a region from its boundaries.
     * @param boundaries boundary of the region
     * @return region instance
     */
    Region<S, P> buildRegion(Collection<P> boundaries);

}
