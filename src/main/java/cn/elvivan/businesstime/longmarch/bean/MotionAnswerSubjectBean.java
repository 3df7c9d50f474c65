/*
 * One option of a question: its text and an integer sign.
 */
package cn.elvivan.businesstime.longmarch.bean;

/**
 * 生命运动题目Bean
 */

public class MotionAnswerSubjectBean {
    public int sign;
    public String option;
}
