package dralarel.basics;

import java.util.Set;

/**
 * A record that heads a branch of a tree: it names its own key and the keys of every record below it.
 */
public interface Branch {
	Set<String> branchKeys();
}
