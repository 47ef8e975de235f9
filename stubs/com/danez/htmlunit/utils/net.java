// Stand-in for the maker's com.danez.htmlunit.utils.net, which no registry serves; the code uses it only as a field type.
package com.danez.htmlunit.utils;

public class net {
}
