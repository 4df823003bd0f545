/*
 * A Component whose single method builds an IndicatorFactory from two TypeRefs, a raw ArrayList
 * and RequestParams.
 */
package pageindicator.factory;

import java.util.ArrayList;

import core.Component;
import request.RequestParams;
import types.TypeRef;

public interface IndicatorFactory extends Component {
    IndicatorFactory create(TypeRef type, ArrayList arrayList, TypeRef secondType, RequestParams requestParams);
}
