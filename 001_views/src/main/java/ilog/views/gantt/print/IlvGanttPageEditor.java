package ilog.views.gantt.print;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.text.IlvDateFormatFactory;
import ilog.views.util.text.internal.IlvFormatUtil;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Page editor for printable charts.
 */
class IlvGanttPageEditor
    extends JPanel
{
    private static final long serialVersionUID = -2947314553252572595L;
    
    private final IlvGanttMessagesSupport messages;
    private final ULocale locale;
    private final DateFormat dateFormat;
    private boolean printAllRange;
    private Date startDate;
    private Date endDate;
    private int columns;
    private int dividerPosition;
    private int pagesPerBand;
    private boolean repeatTable;
    private int pageOrder;
    private BoundedNumberField fitToPages;
    private JTextField startField;
    private JTextField endField;
    private BoundedNumberField columnsField;
    private BoundedNumberField dividerField;
    private JCheckBox printTableBox;
    private JRadioButton allRangeButton;
    private JRadioButton datesButton;
    private JRadioButton downThenOverButton;
    private JRadioButton overThenDownButton;
    private Icon overThenDownIcon;
    private Icon downThenOverIcon;
    private JLabel pageOrderLabel;
    private IlvGanttPrintableDocument printableDocument;

    /**
     * Logger
     */
    private static final Logger logger = 
                    LoggerFactory.getLogger(IlvGanttPageEditor.class);

    // CONSTRUCTOR

    /**
     * Creates a new page editor.
     * @param printableDocument the chart to edit.
     * @param messages the messages support for this Gantt.
     */
    public IlvGanttPageEditor(IlvGanttPrintableDocument printableDocument,
                              IlvGanttMessagesSupport messages)
    {
        this.messages = messages;
        this.locale = IlvLocaleUtil.getCurrentULocale();
        this.dateFormat = 
            IlvDateFormatFactory.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM, locale);

        // Build user interface
        buildUi();
        // Set the chart and update fields
        setDocument(printableDocument);
    }
    
    // SET DOCUMENT

    /**
     * Sets the document to edit and updates fields accordingly.
     * @param printableDocument the chart to edit.
     */
    public void setDocument(IlvGanttPrintableDocument printableDocument) {
        // Keep reference to the chart
        this.printableDocument = printableDocument;
        // Get the properties from the chart and update fields
        printAllRange = printableDocument.isPrintingAllRange();
        startDate = printableDocument.getStart();
        endDate = printableDocument.getEnd();
        columns = printableDocument.getTableColumnCount();
        dividerPosition = (int) Math.round(printableDocument.getDividerPosition() * 100);
        pagesPerBand = printableDocument.getPagesPerBand();
        repeatTable = printableDocument.getRepeatTable();
        pageOrder = printableDocument.getPageOrder();
        refreshFields();
    }

    // WRITE BACK TO DOCUMENT

    /**
     * Writes current settings back to printable document.
     * @param printableDocument the chart to write the settings to.
     */
    public void writeBackToDocument(IlvGanttPrintableDocument printableDocument)
    {
        printableDocument.setPrintingAllRange(isPrintingAllRange());
        printableDocument.setStart(getStart());
        printableDocument.setEnd(getEnd());
        printableDocument.setTableColumnCount(getColumns());
        printableDocument.setDividerPosition(getDivider() / 100.0);
        printableDocument.setPagesPerBand(getPagesPerBand());
        printableDocument.setRepeatTable(getRepeatTable());
        printableDocument.setPageOrder(getPageOrder());
    }

    // BUILD UI

    /**
     * Builds the UI of the page editor.
     */
    private void buildUi() 
    {
        // Prepare grid bag constraints
        setLayout(new GridBagLayout());
        // Create individual panels and add to the main panel
        add(createRangePanel(),new GridBagConstraints(0,1,1,1,1.0,1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0,0,0,0),
                                                      0,0));
        add(createViewPanel(),new GridBagConstraints(0,2,1,1,1.0,1.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0,0,0,0),
                                                     0,0));
        add(createPageOrderPanel(),new GridBagConstraints(0,3,1,1,1.0,1.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0,0,0,0),
                                                          0,0));
    }

    /**
     * Loads an icon from resources.
     * @param name name of the icon.
     * @return the icon.
     */
    private Icon loadIcon(String name)
    {
        Icon icon;
        try {
            Image img = IlvImageUtil.getImageFromFile(getClass(),"resources/"+ name);
            icon = new ImageIcon(img);
        } catch(Exception e) {
            logger.error("Cannot load {}", name, e);
            icon = null;
        }
        return icon;
    }

    private String lookupMessage(String message) {
        return messages.getMessage("IlvGanttPageEditor." + 
                                              message);
    }

    private char lookupMnemonic(String message) {
        return messages.getMnemonic("IlvGanttPageEditor." + 
                                               message);
    }

    /**
     * Returns the date time range panel.
     */
    private JPanel createRangePanel()
    {
        JPanel panel = new JPanel();
        JPanel upper = new JPanel();
        JPanel lower = new JPanel();
        GridBagConstraints con = new GridBagConstraints();	

        panel.setBorder(new TitledBorder(lookupMessage("PrintTitle")));
        panel.setLayout(new GridBagLayout());
        upper.setLayout(new GridBagLayout());
        lower.setLayout(new GridBagLayout());

        allRangeButton = new JRadioButton(lookupMessage("All"));
        allRangeButton.setMnemonic(lookupMnemonic("All"));
        datesButton = new JRadioButton(lookupMessage("Dates"));
        startField = new JTextField();
        endField = new JTextField();
        startField.setHorizontalAlignment(JTextField.LEADING);
        endField.setHorizontalAlignment(JTextField.LEADING);

        ItemListener rl = new ItemListener() 
        {
            @Override
            public void itemStateChanged(ItemEvent e) 
            {
                if (datesButton.isSelected())
                {
                    startField.setEditable(true);
                    startField.setText(dateFormat.format(startDate));
                    endField.setEditable(true);
                    endField.setText(dateFormat.format(endDate));
                }
                else
                {

                    IlvTimeInterval ti = printableDocument.getEntireRange(); 
                    startField.setText(dateFormat.format(ti.getStart()));
                    startField.setEditable(false);
                    endField.setText(dateFormat.format(ti.getEnd()));
                    endField.setEditable(false);
                }
            }
        };
        datesButton.addItemListener(rl);
        allRangeButton.addItemListener(rl);
        FocusAdapter fl = new FocusAdapter() 
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                datesButton.setSelected(true);
            }
        };
        startField.addFocusListener(fl);
        endField.addFocusListener(fl);

        ButtonGroup bg = new ButtonGroup();
        bg.add(allRangeButton);
        bg.add(datesButton);

        con.anchor = GridBagConstraints.NORTH;
        upper.add(allRangeButton,con);
        upper.add(datesButton,con);

        con.gridwidth = GridBagConstraints.RELATIVE;
        con.insets = new Insets(2, 5, 2, 5);
        con.weightx = 0.0;
        con.weighty = 0.0;
        con.fill = GridBagConstraints.BOTH;
        JLabel label1 = new JLabel(lookupMessage("From"));
        label1.setDisplayedMnemonic(lookupMnemonic("From"));
        label1.setLabelFor(startField);
        lower.add(label1,con);
        con.gridwidth = GridBagConstraints.REMAINDER;
        lower.add(startField,con);

        con.gridwidth = GridBagConstraints.RELATIVE;
        JLabel label2 = new JLabel(lookupMessage("To"));
        label2.setDisplayedMnemonic(lookupMnemonic("To"));
        label2.setLabelFor(endField);
        lower.add(label2,con);
        con.gridwidth = GridBagConstraints.REMAINDER;
        lower.add(endField,con);

        con.insets = new Insets(0, 0, 0, 0);
        upper.add(lower,con);

        con.fill = GridBagConstraints.HORIZONTAL;
        con.gridwidth =  GridBagConstraints.REMAINDER;
        panel.add(upper,con);
        panel.add(createFitToPanel(),con);
        return panel;
    }

    private JPanel createViewPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(lookupMessage("View")));
        panel.setLayout(new GridBagLayout());

        columnsField = new BoundedNumberField(0, 3);
        columnsField.setHorizontalAlignment(JTextField.LEADING);
        columnsField.setColumns(2);

        dividerField = new BoundedNumberField(1, 99);
        dividerField.setHorizontalAlignment(JTextField.LEADING);
        dividerField.setColumns(2);

        printTableBox =
                new JCheckBox(lookupMessage("PrintTable"),
                                          false);
        printTableBox.setMnemonic(lookupMnemonic("PrintTable"));

        GridBagConstraints con = new GridBagConstraints();
        con.fill = GridBagConstraints.HORIZONTAL;
        JPanel tablePanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,5));
        JLabel label = new JLabel(lookupMessage("TableColumn1"));
        label.setDisplayedMnemonic(lookupMnemonic("TableColumn1"));
        label.setLabelFor(columnsField);
        tablePanel.add(label);
        tablePanel.add(columnsField);
        tablePanel.add(new JLabel(lookupMessage("TableColumn2")));
        con.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(tablePanel,con);

        JPanel dividerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,5));
        JLabel dividerPositionLabel =
                new JLabel(lookupMessage("DividerPosition"));
        dividerPositionLabel.setDisplayedMnemonic(lookupMnemonic("DividerPosition"));
        dividerPositionLabel.setLabelFor(dividerField);
        dividerPanel.add(dividerPositionLabel);
        dividerPanel.add(dividerField);
        dividerPanel.add(new JLabel(lookupMessage("Percent")));
        con.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(dividerPanel,con);

        con.gridwidth = GridBagConstraints.RELATIVE;
        panel.add(printTableBox,con);

        // Manage enabled state of the divider position field and print table box

        columnsField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) { updateDividerEnabled(); }
            @Override
            public void removeUpdate(DocumentEvent e) { updateDividerEnabled(); }
            @Override
            public void changedUpdate(DocumentEvent e) {}
        });
        updateDividerEnabled();
        return panel;
    }

    /**
     * Updates enabled state of divider field and print table box according
     * to the value of the number of columns field.
     */
    private void updateDividerEnabled() {
        try {
            Number value = IlvFormatUtil.parseFully(columnsField.getFormat(), 
                                                    columnsField.getText());
            boolean flag = value.intValue() > 0;
            dividerField.setEnabled(flag);
            printTableBox.setEnabled(flag);
        } catch(Exception e) {
            logger.debug(e.getLocalizedMessage(),e);
        }
    }

    private JPanel createFitToPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEADING,5,5));
        JLabel label1 = new JLabel(lookupMessage("FitTo1"));
        label1.setDisplayedMnemonic(lookupMnemonic("FitTo1"));
        fitToPages = new BoundedNumberField(1,99);
        fitToPages.setHorizontalAlignment(JTextField.LEADING);
        fitToPages.setColumns(2);
        label1.setLabelFor(fitToPages);
        JLabel label2 = new JLabel(lookupMessage("FitTo2"));
        panel.add(label1);
        panel.add(fitToPages);
        panel.add(label2);
        return panel;
    }

    /**
     * Returns the page order panel.
     */
    private JPanel createPageOrderPanel()
    {
        updateOrientationIcons();
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(lookupMessage("PageOrder")));
        
        // Button group for selected exclusively the order of the printed pages. 
        ButtonGroup buttons = new ButtonGroup();
        
        // Two radio button to switch the value of pageOrder
        overThenDownButton = new JRadioButton(lookupMessage("OverThenDown"));
        overThenDownButton.setMnemonic(lookupMnemonic("OverThenDown"));
        downThenOverButton = new JRadioButton(lookupMessage("DownThenOver"));
        downThenOverButton.setMnemonic(lookupMnemonic("DownThenOver"));
        buttons.add(overThenDownButton);
        buttons.add(downThenOverButton);

        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
        buttonsPanel.add(downThenOverButton, gbc);
        buttonsPanel.add(overThenDownButton, gbc);
        // We set up a label for displaying the page order. The initial state of the
        // label is the first icon:
        pageOrderLabel = new JLabel(overThenDownIcon);
        panel.add(buttonsPanel);
        panel.add(pageOrderLabel);
        // Add the item listener for changing the state of the pageOrderLabel:
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updatePageOrderIcon();
            }
        };
        overThenDownButton.addItemListener(il);
        downThenOverButton.addItemListener(il);
        return panel;
    }
    
    /* Updates the page order icons with respect the current text orientation. 
     */
    private void updateOrientationIcons() {
        final boolean rtl = !this.getComponentOrientation().isLeftToRight();
        overThenDownIcon = loadIcon( "overdown"+(rtl ? "_rtl" : "")+".gif");
        downThenOverIcon = loadIcon( "downover"+(rtl ? "_rtl" : "")+".gif");
    }
    
    /* Update the page order icon with respect to the current setting for the page order.
     */
    private void updatePageOrderIcon() {
        if (overThenDownButton.isSelected()) {
            pageOrderLabel.setIcon(overThenDownIcon);
        } else {
            pageOrderLabel.setIcon(downThenOverIcon);
        }
    }
    
    /* Updates the page order icons when the text orientation changes. 
     */
    @Override
    public void setComponentOrientation( final ComponentOrientation o ) {
        super.setComponentOrientation(o);
        updateOrientationIcons();
        updatePageOrderIcon();
    }
    
    /**
     * Updates the displayed values according to the member fields.
     */
    private void refreshFields()
    {
        // Start date
        startField.setText(dateFormat.format(printAllRange 
               ? printableDocument.getEntireRange().getStart() 
               : startDate));
        startField.setEditable(!printAllRange);
        // End date
        endField.setText(dateFormat.format(printAllRange 
               ? printableDocument.getEntireRange().getEnd() 
               : endDate));
        endField.setEditable(!printAllRange);
        // Number of columns
        int maxColumns = printableDocument.getChart().getTable().getColumnCount();
        ((BoundedNumberDocument) columnsField.getDocument()).setBounds(0, 
                                                                       maxColumns);
        columnsField.setText(columnsField.getFormat().format(columns));
        columnsField.setEnabled(maxColumns > 0);
        // Divider position
        dividerField.setText(dividerField.getFormat().format(dividerPosition));
        // Pages per band
        fitToPages.setText(fitToPages.getFormat().format(pagesPerBand));
        // Repeat table
        printTableBox.setSelected(repeatTable);
        // Page order
        setPageOrder(pageOrder);
        // Printing all ranges
        allRangeButton.setSelected(printAllRange);
        datesButton.setSelected(!printAllRange);
    }

    /**
     * Validates the fields. It updates the local field if they differ from the ones
     * used for validation.
     * @param showError if <code>true</code>, then a message is shown if validation fails
     *        and the local fields are updated.
     * @return <code>false</code> if validation fails; otherwise <code>true</code> if
     *         <code>showError</code> is set or the field values differ from the local ones.
     */
    public boolean validateFields(boolean showError)
    {
        // Evaluate new values
        boolean newPrintAllRange = allRangeButton.isSelected();
        Date newStart, newEnd;	
        if (newPrintAllRange)
        {
            newStart = newEnd = null;
        }
        else
        {
            try {
                newStart = IlvFormatUtil.parseFully(dateFormat, startField.getText());
            } catch(ParseException|NumberFormatException e) {
                newStart = null;
            }
            if (newStart == null) {
                if (showError) {
                    JOptionPane.showMessageDialog(this,lookupMessage("InvalidStartMessage"));
                }
                return false;
            }
            try {
                newEnd = IlvFormatUtil.parseFully(dateFormat, endField.getText());
            } catch(ParseException|NumberFormatException e) {
                newEnd = null;
            }
            if (newEnd == null) {
                if (showError) {
                    JOptionPane.showMessageDialog(this,lookupMessage("InvalidEndMessage"));
                }
                return false;
            }	
            if (!newStart.before(newEnd)) {
                if (showError) JOptionPane.showMessageDialog(this,lookupMessage("StartBeforeEndMessage"));
                return false;
            }
        }
        int newColumns;
        try {
            newColumns = IlvFormatUtil.parseFully(columnsField.getFormat(), 
                                                  columnsField.getText()).intValue();
        } catch(Exception e) {
            if (showError) {
                JOptionPane.showMessageDialog(this, lookupMessage("InvalidColumnNumber"));
            }
            return false;
        }
        int newDividerPosition;
        try {
            newDividerPosition = IlvFormatUtil.parseFully(dividerField.getFormat(), 
                                                          dividerField.getText()).intValue();
        } catch(Exception e) {
            if (showError) {
                JOptionPane.showMessageDialog(this, lookupMessage("InvalidDividerPosition"));
            }
            return false;
        }
        int newPagesPerBand;
        try {
            newPagesPerBand = IlvFormatUtil.parseFully(fitToPages.getFormat(), 
                                                       fitToPages.getText()).intValue();
        } catch(Exception e) {
            if (showError) {
                JOptionPane.showMessageDialog(this,lookupMessage("InvalidNumberOfPages"));
            }
            return false;
        }
        boolean newRepeatTable = printTableBox.isSelected();
        // Check if new field values have to be taken from the field
        boolean flag = printAllRange != newPrintAllRange ||
            !newPrintAllRange && !startDate.equals(newStart) ||
            !newPrintAllRange && !endDate.equals(newEnd) ||
           columns != newColumns ||
           dividerPosition != newDividerPosition ||
           pagesPerBand != newPagesPerBand ||
           repeatTable != newRepeatTable;
        // If must update and flag is <code>true</code>, then updates the values
        if (showError && flag) {
            printAllRange = newPrintAllRange;
            if (! newPrintAllRange) {
                startDate = newStart;
                endDate = newEnd;
            }
            columns = newColumns;
            dividerPosition = newDividerPosition;
            pagesPerBand = newPagesPerBand;
            repeatTable = newRepeatTable;
        }
        return showError || flag;
    }

    /**
     * Returns the number of columns.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Returns the fit to pages setting.
     */
    public int getPagesPerBand() {
        return pagesPerBand;
    }

    /**
     * Returns the divider position setting.
     */
    public int getDivider() {
        return dividerPosition;
    }
    
    /**
     * Returns the true if the complete range is printed, false otherwise.
     */
    public boolean isPrintingAllRange() {
        return printAllRange;
    }

    /**
     * Returns the startDate of the printed time range.
     */
    public Date getStart() {
        return startDate;
    }

    /**
     * Returns the endDate of the printed time range.
     */
    public Date getEnd() {
        return endDate;
    }

    /**
     * Returns <code>true</code> if the table must be repeated for each page and
     * <code>false</code> otherwise.
     */
    public boolean getRepeatTable() {
        return repeatTable;
    }
    
    /**
     * Sets the page order: if pageOrder is equal to <code>1</code> the over then down
     * button is selected, if it is equal to <code>0</code> the down then over button
     * is selected.
     * @param pageOrder the page order to select.
     */
    public void setPageOrder(int pageOrder) {
        overThenDownButton.setSelected(pageOrder == 1);
        downThenOverButton.setSelected(pageOrder == 0);
        updatePageOrderIcon();
    }

    /**
     * Returns <code>0</code> if the down then over order is selected,
     * otherwise it returns <code>1</code> (over then down).
     * @return the pageOrder 
     */
    public int getPageOrder() {
        if (downThenOverButton.isSelected()) {
            return 0; 
        } else 
        {
            return 1;
        }
    }

}
