// Stand-in for Icepick's icepick.Bundler (Icepick is not served here): the type of the custom
// bundlers a generated $$Icepick class keeps (none of the checked-in ones uses any).
package icepick;

public interface Bundler<T> {
}
