/*
 * A final CertSocketFactory subclass with no members of its own. Its one constructor hands all
 * eleven arguments, in the same order, straight to the superclass constructor, so all behaviour
 * comes from CertSocketFactory.
 */
package pageindicator.factory;

import core.Access;
import core.Component;
import core.Mode;
import core.Origin;
import core.Owner;
import core.Source;
import meta.Metadata;
import naming.Name;
import request.RequestParams;

public final class IndicatorFactoryImpl extends CertSocketFactory {
    public IndicatorFactoryImpl(Owner owner, Metadata metadata, Mode mode, Access access, boolean mutable, Name name, Origin origin, Source source, Component.Kind kind, boolean external, RequestParams requestParams) {
        super(owner, metadata, mode, access, mutable, name, origin, source, kind, external, requestParams);
    }
}
