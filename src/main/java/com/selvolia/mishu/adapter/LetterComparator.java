package com.selvolia.mishu.adapter;

import com.selvolia.mishu.sortlist.PinyinComparator;

/** Orders friends by their first letter, as PinyinComparator does. */
public class LetterComparator extends PinyinComparator {
}
