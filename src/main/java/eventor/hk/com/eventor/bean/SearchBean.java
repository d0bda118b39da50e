/*
 * Empty class with no fields or methods, so it holds nothing.
 */
package eventor.hk.com.eventor.bean;

public class SearchBean {
}
