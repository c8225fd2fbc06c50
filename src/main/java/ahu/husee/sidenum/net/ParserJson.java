/*
 * Empty class with no fields or methods.
 */
package ahu.husee.sidenum.net;

public class ParserJson {

	
	
}
