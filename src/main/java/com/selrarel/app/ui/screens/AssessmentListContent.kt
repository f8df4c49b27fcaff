/*
 * Builds the assessment list items: header, clipboard note, one QuestionCard per question numbered
 * from 1, then footer. Picking an option stores it in answers by question id and launches a
 * coroutine on scope that scrolls toward the first unanswered question.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.AssessmentQuestion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ── 题目列表主体（每题一条）──────────
internal fun AssessmentListContent(
    answers: SnapshotStateMap<String, String>,
    questions: MutableState<List<AssessmentQuestion>>,
    progress: State<Float>,
    scope: CoroutineScope,
    listState: LazyListState,
): LazyListScope.() -> Unit = {
    item { AssessmentHeader(answers, questions, progress)(this) }
    item { ClipboardBlurb() }
    val qs = questions.value
    itemsIndexed(qs) { i, q ->
        QuestionCard(
            index = i + 1,
            q = q,
            selected = answers[q.id],
            onSelect = { v ->
                answers[q.id] = v
                // 稍候后自动滚动到第一个未答题附近
                scope.launch {
                    delay(220)
                    // Re-read after the wait; -1 when every question is answered.
                    val nextIdx = questions.value.indexOfFirst { it.id !in answers.keys }
                    if (nextIdx >= 0) {
                        // Question n sits at list index n+2 after header and blurb, so nextIdx 2
                        // targets index 3, the item just above it.
                        listState.animateScrollToItem(nextIdx + 1)
                    }
                }
            },
        )
    }
    item { AssessmentFooter() }
}
