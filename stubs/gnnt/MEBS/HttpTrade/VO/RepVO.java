// Replacement for the maker's HttpTrade library (not served anywhere): the reply base class.
// Replies are filled by reflection into the fields the subclasses declare.
package gnnt.MEBS.HttpTrade.VO;

public class RepVO {
}
