package com.rensabex.tool;

/**
 * Everything one PDF report is built from, handed to pdfCreate5. Texts and labels arrive already in
 * the chosen language; picture fields are JPEG paths, "" for none.
 */
public class ToolCreatePdf5 {
    public String filepath;
    public String title;
    public String model;
    public String time;
    public String message;
    public String modelbox;
    public String timebox;
    public String beforebox;
    public String afterbox;
    public String messagebox;
    public String userbox;
    public String user;
    public String headerfile;
    public String footerfile;
    public String logofile;
    public String pic1;
    public String pic2;
    public String pic3;
    public String pic4;
    public String pic5;
    public String pic6;
    public String pic7;
    public String pic8;
    /** Language of the labels: 0 schinese, 1 tchinese, 2 english, 3 german, 4 japanese, 5 french, 6 spanish, 7 korean, 8 italian, 9 russian. */
    public int lgetype;
}
