package dralarel.shop;

/**
 * Declares no members, so instances differ only by identity.
 */
class Marker
{
}
