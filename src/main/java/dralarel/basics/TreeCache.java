package dralarel.basics;

/**
 * Placeholder kept by the organiser tree panel; it holds no state.
 */
public class TreeCache {
}
