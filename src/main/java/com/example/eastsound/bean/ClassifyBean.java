package com.example.eastsound.bean;

/** One page of vocabulary-road nodes (getClassifyData): the same shape as a syllable-road page. */
public class ClassifyBean extends SyllableBean {
}
