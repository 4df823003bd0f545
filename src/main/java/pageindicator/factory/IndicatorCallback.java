/*
 * Marker interface: an Element subtype that declares no members of its own.
 */
package pageindicator.factory;

import core.Element;

public interface IndicatorCallback extends Element {
}
