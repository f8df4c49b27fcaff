package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.TimemachinePersonaMeta

// Key for persona list items: the persona's id.
internal object PersonaIdSelector : (TimemachinePersonaMeta) -> String {
    /**
     * Ids must be unique within a list, because Compose lazy lists reject duplicate keys.
     */
    override fun invoke(persona: TimemachinePersonaMeta): String = persona.id
}
