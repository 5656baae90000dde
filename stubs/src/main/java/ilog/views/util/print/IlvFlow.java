// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

/**
 * The flow of a document: the text and graphics that simple documents pour
 * into pages. Documents that lay out their own pages refuse it.
 */
public class IlvFlow
{
}
