// Stand-in for Icepick's icepick.State (Icepick is not served here): marks a field that the
// checked-in <Class>$$Icepick saves to and restores from the instance-state Bundle.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
